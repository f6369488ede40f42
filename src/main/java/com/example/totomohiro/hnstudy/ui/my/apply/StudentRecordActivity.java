/*
 * Provides one generic screen that lists and edits a student's rows of a single record kind. A
 * subclass configures it through the constructor with a title, four endpoint addresses and a field
 * table. Rows are kept as raw JSON objects in listData, which the adapter shares. Every successful
 * add, edit or delete reloads the whole list from the server. The form dialog is built in code
 * from the field table, and only its first field is required.
 */
package com.example.totomohiro.hnstudy.ui.my.apply;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.google.gson.JsonObject;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学员履历条目页面（学历背景、工作经历、外语能力、荣誉奖项、培训证件共用）：列出 studentId 的条目，
 * 添加、点条目修改、删除。子类只给出标题、四个地址和字段（字段名、中文名，第一个必填）
 */
public abstract class StudentRecordActivity extends BaseMVPActivity<StudentRecordContract.View, StudentRecordPresenter> implements StudentRecordContract.View {

    private final int titleRes;
    private final String listUrl;
    private final String insertUrl;
    private final String updateUrl;
    private final String deleteUrl;
    /**
     * Each entry is {JSON key, Chinese label}. The order sets the form's input order and the row
     * text order, and index 0 is the required field.
     */
    private final String[][] fields;
    private String studentId;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place, never
     * replaced.
     */
    private final List<JsonObject> listData = new ArrayList<>();
    private RecordAdapter mAdapter;

    protected StudentRecordActivity(int titleRes, String listUrl, String insertUrl, String updateUrl, String deleteUrl, String[][] fields) {
        this.titleRes = titleRes;
        this.listUrl = listUrl;
        this.insertUrl = insertUrl;
        this.updateUrl = updateUrl;
        this.deleteUrl = deleteUrl;
        this.fields = fields;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_record;
    }

    @Override
    protected String setTitle() {
        return getString(titleRes);
    }

    @Override
    protected void getBundle(Intent intent) {
        studentId = intent.getStringExtra("studentId");
        // BaseMVPActivity makes the presenter from the type arguments of the screen's direct superclass, which the
        // five screens do not have; it is made here instead, before initView and initData run.
        mPresenter = new StudentRecordPresenter();
        mPresenter.attachView(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        mAdapter = new RecordAdapter(listData, fields);
        mAdapter.addChildClickViewIds(R.id.tv_delete);
        // The tapped row itself is passed to the form, which makes the form an edit of that row.
        mAdapter.setOnItemClickListener((adapter, view, position) -> showForm(listData.get(position)));
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The id is read when the delete icon is tapped, before the confirmation, so the
            // deleted row is the one that was tapped.
            String id = text(listData.get(position), "id");
            new WarnDialog(activity, "确定要删除吗？").rightListener(() -> mPresenter.delete(deleteUrl, id)).show();
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        Utils.setEmptyView(activity, recyclerView, mAdapter);
        recyclerView.setAdapter(mAdapter);
        findViewById(R.id.bt_add).setOnClickListener(v -> showForm(null));
    }

    @Override
    protected void initData() {
        mPresenter.getList(listUrl, studentId);
    }

    private static String text(JsonObject row, String key) {
        // Missing keys and JSON nulls both give an empty string. Otherwise getAsString turns
        // numbers into text; for example, an id of 12 becomes "12".
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    /**
     * 条目表单：record 为空是添加，否则修改它
     */
    private void showForm(JsonObject record) {
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, e.g. 48 px at density 3. The top padding gets half of that and the
        // bottom none.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        form.setPadding(padding, padding / 2, padding, 0);
        EditText[] inputs = new EditText[fields.length];
        for (int i = 0; i < fields.length; i++) {
            inputs[i] = new EditText(activity);
            inputs[i].setSingleLine(true);
            inputs[i].setHint(fields[i][1]);
            if (record != null) {
                inputs[i].setText(text(record, fields[i][0]));
            }
            form.addView(inputs[i]);
        }
        new AlertDialog.Builder(activity)
                .setTitle(record == null ? "添加" : "修改")
                .setView(form)
                .setNegativeButton("取消", null)
                .setPositiveButton("保存", (dialog, which) -> {
                    // Only the first field is checked, after trimming. If it is blank, nothing is
                    // sent; the other fields may be saved empty.
                    if (TextUtils.isEmpty(inputs[0].getText().toString().trim())) {
                        ToastUtil.show("请填写" + fields[0][1]);
                        return;
                    }
                    JSONObject json = new JSONObject();
                    try {
                        for (int i = 0; i < fields.length; i++) {
                            json.put(fields[i][0], inputs[i].getText().toString().trim());
                        }
                        // studentId is put after the fields, so it replaces any field-table entry
                        // with the same key. The row's id is added only on edit.
                        json.put("studentId", studentId);
                        if (record != null) {
                            json.put("id", text(record, "id"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The address alone separates add from edit; the presenter treats both the
                    // same way.
                    mPresenter.save(record == null ? insertUrl : updateUrl, json);
                })
                .show();
    }

    @Override
    public void getListSuccess(List<JsonObject> list) {
        listData.clear();
        listData.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChangeSuccess(String message) {
        ToastUtil.show(message);
        // Any change reloads the full list instead of editing listData locally.
        mPresenter.getList(listUrl, studentId);
    }

    @Override
    public void onError(String message) {
        ToastUtil.show(message);
    }

    /**
     * 一行：每个字段一行“中文名：值”，右侧删除
     */
    static class RecordAdapter extends BaseQuickAdapter<JsonObject, BaseViewHolder> {
        private final String[][] fields;

        RecordAdapter(List<JsonObject> data, String[][] fields) {
            super(R.layout.item_student_record, data);
            this.fields = fields;
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, JsonObject item) {
            StringBuilder content = new StringBuilder();
            for (String[] field : fields) {
                // Example: fields {{"school","学校"},{"major","专业"}} and a row with only school set
                // give the two lines 学校：X and 专业：, the second with an empty value.
                if (content.length() > 0) {
                    content.append('\n');
                }
                content.append(field[1]).append("：").append(text(item, field[0]));
            }
            holder.setText(R.id.tv_content, content);
        }
    }
}
