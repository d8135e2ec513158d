/*
 * Holds the paging numbers of a list reply; all four can be set, but only the current page and the
 * page count can be read back.
 */
package unnamed;

import java.io.Serializable;

/**
 * Paging details of a list reply: pages count from 1.
 */
public class PageInfo implements Serializable {
    private int currentPage;
    /**
     * Read back through getTotalPages.
     */
    private int totalPage;
    private int pageSize;
    private int total;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPages() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
