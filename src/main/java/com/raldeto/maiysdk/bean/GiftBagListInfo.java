/*
 * One class serves both gift answers: a page answer fills list and pagination, while a single-gift
 * answer fills game, name, the times, content, instructions, giftKey and received. The fields of
 * the other shape keep their defaults: null, or false for received. Among the top-level fields,
 * only received can be changed after the object is built, through its setter.
 */
package com.raldeto.maiysdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of gifts (getGifts: list, pagination) or one gift (getGift: the other fields).
 * startTime and endTime are epoch seconds.
 */
public class GiftBagListInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<giftbaglist> list;
    private PaginationBean pagination;
    private GameBean game;
    private String name;
    /**
     * Epoch seconds held as text: parse to a long and multiply by 1000 for millisecond APIs, e.g.
     * "60" gives 60000 ms. An empty string makes Long.parseLong throw NumberFormatException.
     */
    private String startTime;
    private String endTime;
    private String content;
    private String instructions;
    private String giftKey;
    /**
     * False when the answer says nothing about it, since a boolean field defaults to false.
     */
    private boolean received;

    public List<giftbaglist> getList() {
        return list;
    }

    public PaginationBean getPagination() {
        return pagination;
    }

    public GameBean getGame() {
        return game;
    }

    public String getName() {
        return name;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getContent() {
        return content;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getGiftKey() {
        return giftKey;
    }

    public boolean isReceived() {
        return received;
    }

    public void setReceived(boolean received) {
        this.received = received;
    }

    /**
     * The gift's game.
     */
    public static class GameBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private ImgBean img;
        private String name;

        public ImgBean getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        /**
         * Of the game's image, only the thumbnail string is kept.
         */
        public static class ImgBean implements Serializable {
            private static final long serialVersionUID = 1L;

            private String thumb;

            public String getThumb() {
                return thumb;
            }
        }
    }

    /**
     * One gift of a page; startTime and endTime are epoch seconds.
     */
    public static class giftbaglist implements Serializable {
        private static final long serialVersionUID = 1L;

        private String id;
        private String vip_level_desc;
        private String name;
        private String content;
        /**
         * Same text-held epoch seconds as the outer startTime, with the same parsing caveats for
         * null or empty values.
         */
        private String startTime;
        private String endTime;
        /**
         * received and giftKey are the only fields of an entry with setters, so an entry already
         * in a shown list can be updated in place. giftKey stays null until the answer or a setter
         * gives it a value.
         */
        private boolean received;
        private String giftKey;

        public String getId() {
            return id;
        }

        public String getVip_level_desc() {
            return vip_level_desc;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public boolean isReceived() {
            return received;
        }

        public void setReceived(boolean received) {
            this.received = received;
        }

        public String getGiftKey() {
            return giftKey;
        }

        public void setGiftKey(String giftKey) {
            this.giftKey = giftKey;
        }
    }
}
