package com.xlwwxiaomi;

import android.app.Activity;

import com.xlwwxiaomi.entity.GameRoleInfo;
import com.xlwwxiaomi.entity.OrderInfo;

/**
 * Stand-in for the channel's billing (the SDK itself cannot be had here): no money moves, and
 * every payment answers unpaid, except the one after a test's own call to {@link #approveNext}.
 */
public class Payment {
    private static final Payment instance = new Payment();
    private boolean approved;
    /** The last order handed to pay. */
    public OrderInfo lastOrder;

    public static Payment getInstance() {
        return instance;
    }

    /** Lets the next payment go through. Only tests call this. */
    public void approveNext() {
        approved = true;
    }

    public void pay(final Activity activity, final OrderInfo order, final GameRoleInfo role) {
        lastOrder = order;
        if (approved) {
            approved = false;
            Platform.getInstance().payNotifier.onSuccess("sdk-" + order.getCpOrderID(), order.getCpOrderID(), "");
        }
        else {
            Platform.getInstance().payNotifier.onFailed(order.getCpOrderID(), "unpaid", "");
        }
    }
}
