package com.xlwwxiaomi;

import com.xlwwxiaomi.notifier.ExitNotifier;
import com.xlwwxiaomi.notifier.InitNotifier;
import com.xlwwxiaomi.notifier.LoginNotifier;
import com.xlwwxiaomi.notifier.LogoutNotifier;
import com.xlwwxiaomi.notifier.PayNotifier;
import com.xlwwxiaomi.notifier.SwitchAccountNotifier;

/**
 * Stand-in for the channel SDK's platform settings (the SDK itself cannot be had here): it keeps
 * the notifiers the game registers, which the other stand-ins report to.
 */
public class Platform {
    private static final Platform instance = new Platform();
    InitNotifier initNotifier;
    LoginNotifier loginNotifier;
    LogoutNotifier logoutNotifier;
    SwitchAccountNotifier switchAccountNotifier;
    PayNotifier payNotifier;
    ExitNotifier exitNotifier;
    private boolean landscape;
    /** Whether the channel shows its own exit dialog; this one has none unless a test says so. */
    public boolean showExitDialog;

    public static Platform getInstance() {
        return instance;
    }

    public void setIsLandScape(final boolean landscape) {
        this.landscape = landscape;
    }

    public void setInitNotifier(final InitNotifier notifier) {
        initNotifier = notifier;
    }

    public void setLoginNotifier(final LoginNotifier notifier) {
        loginNotifier = notifier;
    }

    public void setLogoutNotifier(final LogoutNotifier notifier) {
        logoutNotifier = notifier;
    }

    public void setSwitchAccountNotifier(final SwitchAccountNotifier notifier) {
        switchAccountNotifier = notifier;
    }

    public void setPayNotifier(final PayNotifier notifier) {
        payNotifier = notifier;
    }

    public void setExitNotifier(final ExitNotifier notifier) {
        exitNotifier = notifier;
    }

    public boolean isShowExitDialog() {
        return showExitDialog;
    }
}
