/*
 * Wraps a lazily created list of AppExtraTaskObject entries behind null-tolerant add, get, isEmpty
 * and size, so a list that was never filled behaves as empty. get returns null for a bad index
 * instead of throwing. toString numbers the entries, and it is what AppSummaryObject.buildInfo
 * prints for the extra task list.
 */
package aga.fdf.grd.os.df;

import aga.fdf.grd.libs.base.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 详细的appDetailObject中，的<code>extraTaskList</code>这个属性的类型就是本类，其中的元素是{@link AppExtraTaskObject}类型。
 *
 */
public class AppExtraTaskObjectList implements Serializable {

    /**
     * Created on the first successful add. A null list and an empty list both mean "no
     * tasks" to every method below.
     */
    private ArrayList<AppExtraTaskObject> extraTasks;

    /**
     * 将一个AppExtraTaskObject对象加入list中。
     * 
     * @param obj 预加入的AppExtraTaskObject
     * @return 添加是否成功。参数为null的时候永远返回false
     */
    public boolean add(AppExtraTaskObject obj) {
        if (obj != null) {
            if (extraTasks == null)
                extraTasks = new ArrayList<>();
            return extraTasks.add(obj);
        } else {
            return false;
        }
    }
    
    /**
     * 按照索引返回指定位置的AppExtraTaskObject对象。
     * 
     * @param i 索引位置
     * @return 指定位置的AppExtraTaskObject对象。如果越界，或者extraTasks是null的时候永远返回null。
     */
    public AppExtraTaskObject get(int i) {
        if (extraTasks == null)
            return null;
        
        // Out-of-range indexes, including negatives, yield null instead of an exception.
        if (i >= 0 && i < extraTasks.size()) {
            return extraTasks.get(i);
        } else {
            return null;
        }
    }
    
    /**
     * @return list中没有AppExtraTaskObject时返回true
     */
    public boolean isEmpty() {
        return extraTasks == null || extraTasks.isEmpty();
    }
    
    /**
     * extraTasks为null的时候，或者长度为0的时候，返回0。
     * @return list中的AppExtraTaskObject个数
     */
    public int size() {
        if (extraTasks == null)
            return 0;
        else
            return extraTasks.size();
    }
    
    @Override
    public String toString() {
        try {
            // An empty list prints as the four-letter text "null", the same text buildInfo prints
            // when the whole list object is missing.
            if (extraTasks == null || extraTasks.isEmpty())
                return "null";
            else {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < extraTasks.size(); ++i) {
                    // Numbering starts at 0: two tasks print as "\n ### 0 :\n" plus the first
                    // task's text, then "\n ### 1 :\n" plus the second's.
                    final String format = "\n ### %d :\n%s";
                    sb.append(String.format(format, i, extraTasks.get(i).toString()));
                }
                return sb.toString();
            }
        } catch (Throwable t) {
            Logger.logThrowable(t);
        }
        return super.toString();
    }
    
}
