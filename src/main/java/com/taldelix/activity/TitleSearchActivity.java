/*
 * Provides a search screen with a search history kept in shared preferences under "SerachList" as
 * one '&'-joined string. The history fills the list at startup. Tapping an entry or the search
 * button runs searchPro, which saves the term and opens BranchActivity with it, then finishes. The
 * branch type comes from the "searchSource" intent extra, and a clear button erases the stored
 * history and empties the list.
 */
package com.taldelix.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldelix.R;
import com.taldelix.annotation_ioc.AiJiWuObject;
import com.taldelix.annotation_ioc.ContentView;
import com.taldelix.annotation_ioc.OnClick;
import com.taldelix.view.PullSeparateListView;

import java.util.Arrays;
import java.util.List;

/*****
 * 搜索界面
 *
 */

@ContentView(R.layout.title_activity_serach)
public class TitleSearchActivity extends BaseActivity implements
        TextWatcher, AdapterView.OnItemClickListener{
    @AiJiWuObject(R.id.iv_main_return)
    private ImageView iv_main_return;
    @AiJiWuObject(R.id.et_serachContent)
    private EditText et_serachContent;
    @AiJiWuObject(R.id.iv_delete_txt)
    private ImageView iv_delete_txt;
    @AiJiWuObject(R.id.tv_search)
    private TextView tv_search;
    private StringBuffer sb;
    @AiJiWuObject(R.id.pullLv)
    private PullSeparateListView pullLv;
    private List<String> arr;
    private ArrayAdapter<String> adapter;
    /**
     * Stays -1 when the intent has no "searchSource". Any other value switches the hint, and only
     * 5 selects the STARTNO branch type.
     */
    private int searchSource=-1;

    @Override
    public void initViewStatic(Bundle savedInstanceState) {
        searchSource=getIntent().getIntExtra("searchSource", -1);
        if(searchSource!=-1)
            et_serachContent.setHint("搜索明星");
        // For an empty preference, TextUtils.split returns an empty array, so the list starts
        // empty. Arrays.asList gives a fixed-size list backed by that array.
        arr = Arrays.asList(TextUtils.split(sp.getString("SerachList", ""),
                "&"));

        adapter = new ArrayAdapter<String>(this, R.layout.item, R.id.text,
                arr);
        pullLv.setVerticalScrollBarEnabled(false);
        pullLv.setAdapter(adapter);
        pullLv.setOnItemClickListener(this);
        iv_main_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        et_serachContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear button shows only above five characters. For example, "abcdef" (6)
                // shows it, while "abcde" hides it.
                if (s.length() > 5) {
                    iv_delete_txt.setVisibility(View.VISIBLE);
                } else {
                    iv_delete_txt.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }
    @OnClick(value = {R.id.iv_delete_txt, R.id.tv_search,
            R.id.tv_clean_filter})
    public void onClick(View view) {
        String content;
        switch (view.getId()) {
            case R.id.iv_delete_txt:// 输入框右边的X
                // Emptying the text fires onTextChanged with length 0, which also hides this
                // button.
                et_serachContent.setText("");
                break;
            case R.id.tv_search:
                // Input is trimmed first, so text made only of spaces counts as empty in
                // searchPro.
                content = et_serachContent.getText().toString().trim();
                searchPro(content);
                break;
            case R.id.tv_clean_filter:// 清除搜索历史
                sp.edit().remove("SerachList").commit();
                // Only the adapter is replaced with an empty list; arr is left as it was.
                adapter = new ArrayAdapter<String>(this, R.layout.item, R.id.text, Arrays.<String>asList());
                pullLv.setAdapter(adapter);
                break;
            default:
                break;
        }
    }
    private void searchPro(String content) {
        if (TextUtils.isEmpty(content)) {
            DisPlay(getString(R.string.serachNull));
            return;
        }
        // The term is saved before navigating, so it appears in the history the next time this
        // screen opens.
        saveToSp(content);
        Bundle pBundle = new Bundle();
        switch (searchSource) {
        case 5:
            pBundle.putString("data", content);
            pBundle.putInt("branchType", BranchActivity.STARTNO);
            break;
        default:
            pBundle.putString("data", content);
            pBundle.putInt("branchType", BranchActivity.SEARCH_PRO);
            break;
        }
        // finish closes this screen once BranchActivity is opened.
        openActivity(BranchActivity.class, pBundle);
        finish();
    }
    // 保存到Sp中
    private void saveToSp(String content) {
        String con = sp.getString("SerachList", "");
        // The first entry is stored without a leading '&', and later ones are appended after an
        // '&'.
        if (con == null || con.equalsIgnoreCase("")) {
            sp.edit().putString("SerachList", content).commit();
        } else {
            // Once ten or more entries are stored, the oldest, up to the first '&', is cut off
            // before appending. For example, "a&b&c&d&e&f&g&h&i&j" becomes "b&…&j" and then gets
            // the new term, staying at ten.
            if (con.split("&").length >= 10) {
                con = con.substring(con.indexOf("&") + 1, con.length());
            }
            for (int i = 0; i < con.split("&").length; i++) {
                String str = con.split("&")[i];
                // Matching ignores case, so "Shoes" blocks "shoes". Returning here also discards
                // the shortened string, because nothing is written back.
                if (str.equalsIgnoreCase(content)) {
                    return;
                }
            }
            // The field is rebuilt on each save, so nothing carries over from an earlier call.
            sb = new StringBuffer(con);
            sb.append("&" + content);
            sp.edit().putString("SerachList", sb.toString()).commit();
        }
    }

    public void afterTextChanged(Editable s) {

    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (start >= 4) {
            iv_delete_txt.setVisibility(View.VISIBLE);
        } else if (start == 0) {
            iv_delete_txt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes arr, the list loaded at startup, which matches the adapter set in
        // initViewStatic.
        if (arr != null && arr.size() > 0) {
            String content = arr.get(position);
            searchPro(content);
        }
    }
}
