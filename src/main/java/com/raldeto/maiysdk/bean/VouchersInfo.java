/*
 * Holds one page of vouchers, with the entries in list and the paging facts in pagination. Every
 * voucher field is text, including amounts, times, kinds and flags, so the reader parses each
 * value and must allow for null or empty values.
 */
package com.raldeto.maiysdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of vouchers (coupons).
 */
public class VouchersInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ListBean> list;
    private PaginationBean pagination;

    public List<ListBean> getList() {
        return list;
    }

    public PaginationBean getPagination() {
        return pagination;
    }

    /**
     * One voucher; amount and meet_amount are decimal numbers as text.
     */
    public static class ListBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String id;
        private String name;
        /**
         * Parse with BigDecimal rather than float to keep cents exact; e.g. "9.90" stays 9.90,
         * while 9.9f is not exactly 9.9.
         */
        private String amount;
        /**
         * start_time, end_time and useEndDateTime are plain strings whose format this class does
         * not fix.
         */
        private String start_time;
        private String end_time;
        private String voucher_type;
        private String receiveMaxDesc;
        private String game_id;
        private String game_name;
        private String game_type;
        private String except_games;
        private String useEndDateTime;
        private String use_type;
        /**
         * Compare it with amount as BigDecimal values too: compareTo ignores scale, so "10" and
         * "10.00" are equal, while equals says they differ.
         */
        private String meet_amount;
        /**
         * Text, not a boolean; "1" and "true" are different strings, so compare against the exact
         * value the answer uses.
         */
        private String is_received;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAmount() {
            return amount;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getVoucher_type() {
            return voucher_type;
        }

        public String getReceiveMaxDesc() {
            return receiveMaxDesc;
        }

        public String getGame_id() {
            return game_id;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getGame_type() {
            return game_type;
        }

        public String getExcept_games() {
            return except_games;
        }

        public String getUseEndDateTime() {
            return useEndDateTime;
        }

        public String getUse_type() {
            return use_type;
        }

        public String getMeet_amount() {
            return meet_amount;
        }

        public String getIs_received() {
            return is_received;
        }
    }
}
