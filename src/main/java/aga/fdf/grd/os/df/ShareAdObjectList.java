/*
 * Holds one page of share ads together with its page index and page size. The backing list is
 * created lazily on the first successful add. Until then, size reports 0 and get returns null.
 */
package aga.fdf.grd.os.df;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareAdObjectList implements Serializable {

    private int pageIndex, perPageNumber;
    private ArrayList<ShareAdObject> items;

    public int getPageIndex() {
        return pageIndex;
    }

    void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPerPageNumber() {
        return perPageNumber;
    }

    void setPerPageNumber(int perPageNumber) {
        this.perPageNumber = perPageNumber;
    }

    /**
     * Synchronized so that concurrent first adds create only one list.
     */
    private synchronized void ensureList() {
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    /**
     * A null ad is rejected with false and never creates the list.
     */
    public boolean add(ShareAdObject so) {
        if (so == null) {
            return false;
        }
        ensureList();
        return items.add(so);
    }

    /**
     * An out-of-range index, such as -1 or size(), returns null instead of throwing.
     */
    public ShareAdObject get(int index) {
        if (items == null) {
            return null;
        }
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    public boolean isEmpty() {
        return size() <= 0;
    }

    public int size() {
        return items == null ? 0 : items.size();
    }

}
