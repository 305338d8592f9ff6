package cn.draritro.gamesdk.base.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the game SDK's role data: it keeps what is set and shows it in toString.
 */
public class KKKGameRoleData {

    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void setRoleId(String roleId) {
        values.put("roleId", roleId);
    }

    public void setRoleName(String roleName) {
        values.put("roleName", roleName);
    }

    public void setRoleLevel(String roleLevel) {
        values.put("roleLevel", roleLevel);
    }

    public void setServerId(String serverId) {
        values.put("serverId", serverId);
    }

    public void setServerName(String serverName) {
        values.put("serverName", serverName);
    }

    public void setVipLevel(String vipLevel) {
        values.put("vipLevel", vipLevel);
    }

    public void setUserMoney(String userMoney) {
        values.put("userMoney", userMoney);
    }

    public void setRoleCTime(String roleCTime) {
        values.put("roleCTime", roleCTime);
    }

    public void setGender(String gender) {
        values.put("gender", gender);
    }

    public void setProfessionId(String professionId) {
        values.put("professionId", professionId);
    }

    public void setProfession(String profession) {
        values.put("profession", profession);
    }

    public void setPower(String power) {
        values.put("power", power);
    }

    public void setPartyId(String partyId) {
        values.put("partyId", partyId);
    }

    public void setPartyName(String partyName) {
        values.put("partyName", partyName);
    }

    public void setPartyLevel(String partyLevel) {
        values.put("partyLevel", partyLevel);
    }

    public void setFortLevel(String fortLevel) {
        values.put("fortLevel", fortLevel);
    }

    public void setPetLevel(String petLevel) {
        values.put("petLevel", petLevel);
    }

    public void setPartyRoleId(String partyRoleId) {
        values.put("partyRoleId", partyRoleId);
    }

    public void setPartyRoleName(String partyRoleName) {
        values.put("partyRoleName", partyRoleName);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
