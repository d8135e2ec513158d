/*
 * Declares what a list data source supplies: a row count, row and drop-down views, and
 * registration and removal of data-set observers.
 */
package unnamed;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表数据源
 */
public interface ListDataProvider {
    /** 获得总行数 */
    public int getCount();

    public View getView(int position, View convertView, ViewGroup parent);

    View getDropDownView(View convertView, ViewGroup parent);

    /** 注册观察者 */
    void registerDataSetObserver(DataSetObserver dataSetObserver); 
    /** 移除观察者 */
    void unregisterDataSetObserver(DataSetObserver dataSetObserver); 
}
