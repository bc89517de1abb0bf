// Working replacement for vip.upya SelectFileOrFolderDialog: browse the storage and pick files and/or folders (views built in code).
package vip.upya.lib.sfof;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class SelectFileOrFolderDialog extends Dialog {
    public static final int SELECT_FILE = 1;
    public static final int SELECT_FOLDER = 2;
    public static final int SELECT_FILE_AND_FOLDER = 3;

    private final boolean isSingleSelect;
    private final int selectType;
    private final OnSelectFileOrFolderListener listener;
    private final File rootDir = Environment.getExternalStorageDirectory();
    private final List<File> selected = new ArrayList<>();
    private final List<File> entries = new ArrayList<>();
    private final LinkedList<int[]> positions = new LinkedList<>();
    private File currentDir = rootDir;
    private TextView pathText;
    private Button upButton;
    private LinearLayoutManager layoutManager;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public SelectFileOrFolderDialog(Context context, boolean isSingleSelect, int selectType, OnSelectFileOrFolderListener listener) {
        super(context);
        this.isSingleSelect = isSingleSelect;
        this.selectType = selectType;
        this.listener = listener;
        setTitle(selectType == SELECT_FILE ? "选择文件" : selectType == SELECT_FOLDER ? "选择文件夹" : "选择文件或文件夹");
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        pathText = new TextView(context);
        root.addView(pathText);
        RecyclerView list = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        list.setLayoutManager(layoutManager);
        adapter = new EntryAdapter();
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(360)));
        LinearLayout buttons = new LinearLayout(context);
        upButton = addButton(buttons, "上一级");
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goUp();
            }
        });
        addButton(buttons, "取消").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        addButton(buttons, "确定").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onSelectFileOrFolder(new ArrayList<>(selected));
                }
            }
        });
        root.addView(buttons);
        setContentView(root);
        load(rootDir);
    }

    private Button addButton(LinearLayout parent, String text) {
        Button button = new Button(getContext());
        button.setText(text);
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }

    private void load(File dir) {
        currentDir = dir;
        entries.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            entries.addAll(Arrays.asList(files));
        }
        Utils.sortFileList(entries);
        pathText.setText(dir.getAbsolutePath());
        upButton.setEnabled(!dir.equals(rootDir));
        adapter.notifyDataSetChanged();
    }

    private void goUp() {
        if (currentDir.equals(rootDir) || currentDir.getParentFile() == null) {
            return;
        }
        load(currentDir.getParentFile());
        if (!positions.isEmpty()) {
            int[] position = positions.pop();
            layoutManager.scrollToPositionWithOffset(position[0], position[1]);
        }
    }

    @Override
    public void onBackPressed() {
        if (currentDir.equals(rootDir)) {
            super.onBackPressed();
        } else {
            goUp();
        }
    }

    private boolean selectable(File file) {
        return file.isDirectory() ? selectType != SELECT_FILE : selectType != SELECT_FOLDER;
    }

    private void toggle(File file) {
        if (selected.remove(file)) {
            return;
        }
        if (isSingleSelect) {
            selected.clear();
        }
        selected.add(file);
    }

    private class EntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setPadding(dp(8), dp(8), dp(8), dp(8));
            row.addView(new CheckBox(parent.getContext()));
            LinearLayout texts = new LinearLayout(parent.getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.addView(new TextView(parent.getContext()));
            texts.addView(new TextView(parent.getContext()));
            row.addView(texts);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final File file = entries.get(position);
            LinearLayout row = (LinearLayout) holder.itemView;
            CheckBox check = (CheckBox) row.getChildAt(0);
            LinearLayout texts = (LinearLayout) row.getChildAt(1);
            ((TextView) texts.getChildAt(0)).setText(file.isDirectory() ? file.getName() + "/" : file.getName());
            String time = Utils.getTimestampToDate("yyyy-MM-dd HH:mm", file.lastModified());
            ((TextView) texts.getChildAt(1)).setText(file.isDirectory() ? time : time + "  " + Utils.formatFileSize(file.length()));
            check.setOnCheckedChangeListener(null);
            check.setVisibility(selectable(file) ? View.VISIBLE : View.INVISIBLE);
            check.setChecked(selected.contains(file));
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(file);
                    notifyDataSetChanged();
                }
            });
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (file.isDirectory()) {
                        positions.push(Utils.getPositionAndOffset(layoutManager));
                        load(file);
                        layoutManager.scrollToPosition(0);
                    } else if (selectable(file)) {
                        toggle(file);
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }

    public interface OnSelectFileOrFolderListener {
        void onSelectFileOrFolder(List<File> selectedFileOrInForlder);
    }
}
