/*
 * Mutable holder for a game role's id, name, level, remaining currency and server id and name, as
 * passed to lnSubmitInfo. Setters store values as given with no checks, and unset strings read
 * null.
 */
package com.valrovan.library;

/**
 * 用户角色数据封装
 */
public class ValrovanRoleInfo {
    private String roleId;// 角色id
    /**
     * The only numeric field, so it reads 0 rather than null until set. roleLevel is kept as a
     * String.
     */
    private int roleMoney;// 角色剩余元宝
    private String serverId;// 服务器id
    private String roleServer;// 服务器名称
    private String roleLevel;// 角色等级
    private String roleName;// 角色名称

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public int getRoleMoney() {
        return roleMoney;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleServer() {
        return roleServer;
    }

    public String getServerId() {
        return serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleMoney(int roleMoney) {
        this.roleMoney = roleMoney;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleServer(String roleServer) {
        this.roleServer = roleServer;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
