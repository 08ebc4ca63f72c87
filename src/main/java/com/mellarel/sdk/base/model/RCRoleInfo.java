/*
 * Mutable snapshot of the player's role that the game fills through the setters;
 * ILoginPlugin.login takes it, and RCSDK keeps the current one in roleInfo.
 */
package com.mellarel.sdk.base.model;

/**
 * The game role; public fields are posted by name when the role is submitted.
 */
public class RCRoleInfo {
    public String gameServerId;
    public String gameServerName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String gold;
    public String vipLevel;
    public String power;
    public String partyId;
    public String partyName;
    /**
     * Field names become request keys, so the mixed spellings such as partyLeaderID and
     * professionID must stay exactly as they are.
     */
    public String partyLeaderID;
    public String partyLeaderName;
    public String professionID;
    public String professionName;
    /**
     * Unlike the String fields, gender is a primitive int and is never null, so
     * SdkUtils.fillParams always includes it, as 0 when setGender was never called.
     */
    public int gender;

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public void setGameServerName(String gameServerName) {
        this.gameServerName = gameServerName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyLeaderID(String partyLeaderID) {
        this.partyLeaderID = partyLeaderID;
    }

    public void setPartyLeaderName(String partyLeaderName) {
        this.partyLeaderName = partyLeaderName;
    }

    public void setProfessionID(String professionID) {
        this.professionID = professionID;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * The only getter; the other fields are read directly or by reflection.
     */
    public String getGameServerId() {
        return gameServerId;
    }
}
