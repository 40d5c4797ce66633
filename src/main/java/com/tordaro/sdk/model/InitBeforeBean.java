/*
 * Plain data holder that pairs an untyped list with one UserOnceDetailDTO record, and every member
 * is a field with a getter and setter that only reads or writes that field. The record carries
 * display strings, an int switch and two nested link objects, each holding a keyword and a URL. A
 * caller reaches a link by reading info, then its gameSecret or gameService. The nested types
 * implement Serializable, while whether the outer class can be serialized depends on BaseData.
 */
package com.tordaro.sdk.model;

import java.io.Serializable;
import java.util.List;

public class InitBeforeBean extends BaseData {

    /**
     * The element type is left open as a wildcard, so callers must cast each element themselves;
     * it stays null until setLists is called.
     */
    private List<?> lists;
    /**
     * There is no default object, so getInfo returns null until setInfo has stored one.
     */
    private UserOnceDetailDTO info;

    public UserOnceDetailDTO getInfo() {
        return info;
    }

    public void setInfo(UserOnceDetailDTO info) {
        this.info = info;
    }

    public List<?> getLists() {
        return lists;
    }

    public void setLists(List<?> lists) {
        this.lists = lists;
    }


    /**
     * Static nested, so it can be created and serialized without an InitBeforeBean instance.
     */
    public static class UserOnceDetailDTO implements Serializable {
        private String gameTitle;
        private String gameText;
        private String gameCompany;
        /**
         * Kept as an int rather than a boolean and defaults to 0 when never set.
         */
        private int winSwitch;  //游戏窗口控制开关

        public String getGameText2() {
            return gameText2;
        }

        public void setGameText2(String gameText2) {
            this.gameText2 = gameText2;
        }

        private String gameText2;
        private GameSecretDTO gameSecret;  //游戏提示弹框【隐私声明】链接
        private GameServiceDTO gameService; //游戏提示弹框【服务条款】链接

        public String getGameTitle() {
            return gameTitle;
        }

        public void setGameTitle(String gameTitle) {
            this.gameTitle = gameTitle;
        }

        public String getGameText() {
            return gameText;
        }

        public void setGameText(String gameText) {
            this.gameText = gameText;
        }

        public String getGameCompany() {
            return gameCompany;
        }

        public void setGameCompany(String gameCompany) {
            this.gameCompany = gameCompany;
        }

        public GameSecretDTO getGameSecret() {
            return gameSecret;
        }

        public void setGameSecret(GameSecretDTO gameSecret) {
            this.gameSecret = gameSecret;
        }

        public GameServiceDTO getGameService() {
            return gameService;
        }

        public void setGameService(GameServiceDTO gameService) {
            this.gameService = gameService;
        }


        public int getWinSwitch() {
            return winSwitch;
        }

        public void setWinSwitch(int winSwitch) {
            this.winSwitch = winSwitch;
        }

        /**
         * Same two-field shape as GameServiceDTO but a separate type, so setGameSecret accepts
         * only this one and setGameService only the other.
         */
        public static class GameSecretDTO implements Serializable {
            private String keyWord;
            private String url;

            public String getKeyWord() {
                return keyWord;
            }

            public void setKeyWord(String keyWord) {
                this.keyWord = keyWord;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        public static class GameServiceDTO implements Serializable  {
            private String keyWord;
            private String url;

            public String getKeyWord() {
                return keyWord;
            }

            public void setKeyWord(String keyWord) {
                this.keyWord = keyWord;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
