/*
 * Holds one page of AppSummaryObject entries from an offer-wall list request, with the page index,
 * page size, and the install count and limit. The setters are package-private. The entry list is
 * created lazily, and get, size and isEmpty treat a missing list as empty.
 */
package aga.fdf.grd.os.df;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 加载广告列表之后的返回参数
 */
public class AppSummaryObjectList implements Serializable {

    private int installTimes; // 安装次数
    private int installLimit; // 限制安装次数
    private int pageIndex;
    private int perPageNumber;

    /**
     * Created on the first successful add. Until then, get returns null and size returns
     * 0.
     */
    private ArrayList<AppSummaryObject> objects;


    void setInstallTimes(int times) {
        installTimes = times;
    }

    /**
     * 返回已经安装的次数
     */
    public int getInstallTimes() {
        return installTimes;
    }

    void setInstallLimit(int limit) {
        installLimit = limit;
    }

    /**
     * 获得限制安装的次数
     */
    public int getInstallLimit() {
        return installLimit;
    }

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
     * Creates the backing list under the instance lock, and only when it is absent; add calls it
     * before each insert.
     */
    private synchronized void ensureObjects() {
        if (objects == null)
            objects = new ArrayList<>();
    }

    public boolean add(AppSummaryObject obj) {
        // Null entries are rejected with false and never stored, so get returns null only for an
        // out-of-range index or a missing list.
        if (obj == null)
            return false;
        ensureObjects();
        return objects.add(obj);
    }

    public AppSummaryObject get(int i) {
        if (objects == null)
            return null;
        if (i >= 0 && i < objects.size()) {
            return objects.get(i);
        } else {
            return null;
        }
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public int size() {
        if (objects == null)
            return 0;
        else
            return objects.size();
    }

}
