package com.xlwwxiaomi.entity;

/** Stand-in for the channel SDK's role record, as the game fills it in (the SDK itself cannot be had here). */
public class GameRoleInfo {
    private String serverID;
    private String serverName;
    private String gameRoleName;
    private String gameRoleID;
    private String roleCreateTime;
    private String gameUserLevel;
    private String vipLevel;
    private String gameBalance;
    private String partyName;
    private String partyId;
    private String gameRoleGender;
    private String gameRolePower;
    private String partyRoleId;
    private String partyRoleName;
    private String professionId;
    private String profession;
    private String friendlist;

    public void setServerID(final String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(final String serverName) {
        this.serverName = serverName;
    }

    public void setGameRoleName(final String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public void setGameRoleID(final String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public void setRoleCreateTime(final String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setGameUserLevel(final String gameUserLevel) {
        this.gameUserLevel = gameUserLevel;
    }

    public void setVipLevel(final String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setGameBalance(final String gameBalance) {
        this.gameBalance = gameBalance;
    }

    public void setPartyName(final String partyName) {
        this.partyName = partyName;
    }

    public void setPartyId(final String partyId) {
        this.partyId = partyId;
    }

    public void setGameRoleGender(final String gameRoleGender) {
        this.gameRoleGender = gameRoleGender;
    }

    public void setGameRolePower(final String gameRolePower) {
        this.gameRolePower = gameRolePower;
    }

    public void setPartyRoleId(final String partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public void setPartyRoleName(final String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public void setProfessionId(final String professionId) {
        this.professionId = professionId;
    }

    public void setProfession(final String profession) {
        this.profession = profession;
    }

    public void setFriendlist(final String friendlist) {
        this.friendlist = friendlist;
    }

    public String getGameRoleID() {
        return gameRoleID;
    }

    public String getGameUserLevel() {
        return gameUserLevel;
    }
}
