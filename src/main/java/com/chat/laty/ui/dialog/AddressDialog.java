/*
 * Builds a cascading province, city and district picker whose columns are filled from the server
 * one after another. Column 0 loads at construction. Each successful response fills its picker and
 * then loads the next column, filtered by the current selection. Scrolling any picker reloads
 * every column after it. mAreas keeps the raw entries behind each picker, so the confirm click can
 * map picker indexes back to names.
 */
package com.chat.laty.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.chat.laty.R;
import com.chat.laty.http.model.HttpData;
import com.chat.laty.http.request.CommonRequest;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 地区选择：省、市、区三列，每列按上一列选中的地区向服务器取（common/get_areas）
 */
public final class AddressDialog {

    public interface OnListener {

        /**
         * Receives the selected names; area is "" when the third column is hidden.
         */
        void onSelected(BaseDialog dialog, String province, String city, String area);

        default void onCancel(BaseDialog dialog) {}
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        /** 省、市、区三列 */
        private final NumberPicker[] mPickers = new NumberPicker[3];
        /** 每列的地区，各项含 id、name */
        private final List<List<Map<String, String>>> mAreas = new ArrayList<>();
        /**
         * Number of active columns, 3 by default; loadColumn stops at this count.
         */
        private int mColumns = 3;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_address);
            mPickers[0] = findViewById(R.id.np_address_province);
            mPickers[1] = findViewById(R.id.np_address_city);
            mPickers[2] = findViewById(R.id.np_address_area);
            for (int i = 0; i < 3; i++) {
                final int column = i;
                mAreas.add(new ArrayList<>());
                // Changing column i reloads column i+1, which cascades to the rest; for the last
                // column the call returns at once.
                mPickers[i].setOnValueChangedListener((picker, oldVal, newVal) -> loadColumn(column + 1));
            }
            setOnClickListener(R.id.tv_address_confirm, R.id.tv_address_cancel);
            // The check against mColumns happens as each response arrives, so calling
            // setIgnoreArea right after construction still stops the chain before the area column.
            loadColumn(0);
        }

        /**
         * 只选省和市
         */
        public Builder setIgnoreArea() {
            mColumns = 2;
            mPickers[2].setVisibility(View.GONE);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * 取第 column 列的地区（第一列取全部省），填好后接着取下一列
         */
        private void loadColumn(int column) {
            if (column >= mColumns) {
                return;
            }
            // Server levels are 1-based: column 0 asks for level 1 and column 2 for level 3.
            CommonRequest.AreasApi api = new CommonRequest.AreasApi().setLevel(String.valueOf(column + 1));
            if (column > 0) {
                // The parent filter is the id of the row selected in the previous column, or ""
                // when that column has no entries.
                api.setType(selected(column - 1, "id"));
            }
            EasyHttp.post(this).api(api).request(new OnHttpListener<HttpData<List<Map<String, String>>>>() {
                @Override
                public void onHttpSuccess(HttpData<List<Map<String, String>>> result) {
                    List<Map<String, String>> areas = result.getData();
                    mAreas.set(column, areas);
                    // At least one slot is allocated, so an empty result shows a single blank
                    // entry instead of an empty picker.
                    String[] names = new String[Math.max(areas.size(), 1)];
                    names[0] = "";
                    for (int i = 0; i < areas.size(); i++) {
                        names[i] = areas.get(i).get("name");
                    }
                    NumberPicker picker = mPickers[column];
                    // The old names are cleared before the range changes, so the stale array is
                    // never paired with the new range, and the selection returns to the first
                    // entry.
                    picker.setDisplayedValues(null);
                    picker.setMinValue(0);
                    picker.setValue(0);
                    picker.setMaxValue(names.length - 1);
                    picker.setDisplayedValues(names);
                    loadColumn(column + 1);
                }
            });
        }

        /** 第 column 列选中地区的某项，没有地区时为 "" */
        private String selected(int column, String key) {
            List<Map<String, String>> areas = mAreas.get(column);
            // The picker value indexes the stored list; value 2 gives the third entry.
            return areas.isEmpty() ? "" : areas.get(mPickers[column].getValue()).get(key);
        }

        @Override
        public void onClick(View view) {
            // Dismisses before calling back. mListener is called directly, so set it before
            // showing.
            dismiss();
            if (view.getId() == R.id.tv_address_confirm) {
                mListener.onSelected(getDialog(), selected(0, "name"), selected(1, "name"),
                        mColumns > 2 ? selected(2, "name") : "");
            } else {
                mListener.onCancel(getDialog());
            }
        }
    }
}
