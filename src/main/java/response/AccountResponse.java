/*
 * Gson target for the account check; acceptance is decided only from user_info.auth.
 */
package response;

import com.google.gson.annotations.SerializedName;

/**
 * The panel's answer to the account check: the account and whether it is accepted (auth 1).
 */
public class AccountResponse {

    @SerializedName("user_info")
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public boolean isAccepted() {
        // A missing user_info, or any auth other than 1, means not accepted; an absent auth parses
        // to 0.
        return userInfo != null && userInfo.auth == 1;
    }

    public static class UserInfo {
        private String username;
        private int auth;
        private String status;
        @SerializedName("exp_date")
        private String expDate;
        @SerializedName("max_connections")
        private String maxConnections;

        public String getUsername() {
            return username;
        }

        public String getStatus() {
            return status;
        }

        /** Epoch seconds. */
        public String getExpDate() {
            return expDate;
        }

        public String getMaxConnections() {
            return maxConnections;
        }
    }
}
