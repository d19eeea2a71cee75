package data;

import com.pelsatro.goddess.live.bean.User;
import com.pelsatro.goddess.publics.TVApplication;

/**
 * The signed-in user and the player type, as the calling screens set them.
 */
public class PlayerTypeUtils {
    private static final PlayerTypeUtils INSTANCE = new PlayerTypeUtils();
    private static int playerType;
    private User user;

    public static PlayerTypeUtils getInstance() {
        return INSTANCE;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /** The device's own account: its android id, no alias and an empty password. */
    public static User getDefaultUser() {
        User user = new User();
        user.setUserID(TVApplication.androidId);
        user.setPassword("");
        return user;
    }

    public static int getPlayerType() {
        return playerType;
    }

    public static void setPlayerType(int playerType) {
        PlayerTypeUtils.playerType = playerType;
    }
}
