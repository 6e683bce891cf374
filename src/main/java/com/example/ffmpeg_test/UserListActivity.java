/*
 * Sets up the user list screen: a vertical RecyclerView backed by UserListAdapter, with this
 * activity as the adapter's callback. It also wires a title bar with quit and more buttons, and a
 * search button that reads the user id field. The user list is requested on a background thread,
 * and the result goes to a UserListResponseCallback built around this activity.
 */
package com.example.ffmpeg_test;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import per.goweii.actionbarex.ActionBarEx;

import app.listeners.FinishUserListClickListener;
import app.listeners.RetryRequestTask;
import app.listeners.UserListResponseCallback;
import app.listeners.UserSearchClickListener;
import app.popup.BaseMenuPopup;
import base.BaseActivity;

public class UserListActivity extends BaseActivity implements UserListAdapter.UserListCallback {

    public Context appContext;
    public UserListAdapter userAdapter;
    public BaseMenuPopup menuPopup;
    public static final int DEFAULT_MODE=0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);

        appContext = getApplicationContext();
        RecyclerView recycleView = (RecyclerView) findViewById(R.id.rv_user_list);
        userAdapter = new UserListAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setAdapter(userAdapter);

        // The callback is set after the adapter is attached and before the request thread starts.
        userAdapter.callback = this;

        //导航栏
        ActionBarEx abc = findViewById(R.id.user_list_abc);
        TextView tvTitle = (TextView) abc.getView(R.id.abc_common_title);
        tvTitle.setText("用户列表");
        abc.getView(R.id.btn_menu_quit).setOnClickListener(new FinishUserListClickListener(this));

        abc.getView(R.id.btn_menu_more).setOnClickListener(new SearchButtonClickListener(this));

        Button search =  findViewById(R.id.btn_search);
        final EditText etID= findViewById(R.id.edit_uid);
        search.setOnClickListener(new UserSearchClickListener(this,etID));

        // The request runs off the main thread and is started at the end of onCreate, after every
        // view and listener exists.
        UserListResponseCallback taskEnd = new UserListResponseCallback(this);
        Thread tSync = new Thread( new RetryRequestTask(taskEnd));
        tSync.start();
    }

    /**
     * This field is initialised when the object is constructed, so the list is non-null before
     * onCreate runs even though it is declared after it.
     */
    public ArrayList<UserListAdapter.UserItem> users = new ArrayList<>();

    @Override
    public final void onDestroy() {
        super.onDestroy();

    }

}
