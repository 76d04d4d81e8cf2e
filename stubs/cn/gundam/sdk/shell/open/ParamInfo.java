// Stand-in for the UC game SDK (sign-in and billing): only what com.velrizo.sdk.GHome_2 uses.
package cn.gundam.sdk.shell.open;

public class ParamInfo {
    private int cpId;
    private int gameId;
    private int serverId;
    private UCOrientation orientation;

    public void setCpId(int cpId) { this.cpId = cpId; }
    public int getCpId() { return cpId; }
    public void setGameId(int gameId) { this.gameId = gameId; }
    public int getGameId() { return gameId; }
    public void setServerId(int serverId) { this.serverId = serverId; }
    public int getServerId() { return serverId; }
    public void setOrientation(UCOrientation orientation) { this.orientation = orientation; }
    public UCOrientation getOrientation() { return orientation; }
}
