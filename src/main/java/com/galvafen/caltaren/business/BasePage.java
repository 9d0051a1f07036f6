/*
 * Shared paging types for list calls: Request carries a row count and a lastRowId cursor, and
 * Response wraps a list with total and page counts that list endpoints inherit.
 */
package com.galvafen.caltaren.business;

import java.util.List;

public class BasePage {

    public static final int PAGE_SIZE = 10;

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = 4236139179803261394L;

        /**
         * Defaults to PAGE_SIZE, so a request asks for 10 rows unless a caller changes it.
         */
        public Integer rows = PAGE_SIZE;

        public Long lastRowId;

        @Override
        public Request sign() {
            return sign(this);
        }
    }

    /**
     * The type argument is Response<T> itself, so getContent() returns another page object.
     */
    public static class Response<T> extends BaseResponse<Response<T>> {
        private static final long serialVersionUID = -7134244271801408904L;

        private List<T> list;
        private long total;
        private int pages;

        public long getTotal() {
            return total;
        }

        public int getPages() {
            return pages;
        }

        public List<T> getList() {
            return list;
        }

    }

}
