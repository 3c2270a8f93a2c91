package com.orange.lock.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.orange.lock.ChangePswActivity;
import com.orange.lock.LanguageSetActivity;
import com.orange.lock.MainActivity;
import com.orange.lock.R;
import com.orange.lock.SetGesturePsdActivity;
import com.orange.lock.SysMsgActivity;
import com.orange.lock.SystemMsgActivity;
import com.orange.lock.UserFeedBackActivity;
import com.orange.lock.util.SPUtils;

/**
 * The left drawer of MainActivity's drawer_layout, opened from the lock tab: the user's name
 * and the menu of the settings screens (the Me tab shows the same menu).
 */
public class DrawerLayoutCommon implements View.OnClickListener {

    /** The menu rows of menu_main and the screens they open. */
    private static final int[] MENU_ROWS = {R.id.menu_change_psw, R.id.menu_gesture,
            R.id.menu_push_switch, R.id.menu_sys_msg, R.id.menu_language, R.id.menu_feedback};
    private static final Class<?>[] MENU_SCREENS = {ChangePswActivity.class, SetGesturePsdActivity.class,
            SystemMsgActivity.class, SysMsgActivity.class, LanguageSetActivity.class, UserFeedBackActivity.class};

    private final MainActivity activity;
    private final DrawerLayout drawerLayout;
    private final TextView nameView;

    public DrawerLayoutCommon(MainActivity activity) {
        this.activity = activity;
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        nameView = bindMenu(activity.findViewById(R.id.drawer_menu), this);
    }

    /** Shows the signed-in user's name at the top of the drawer. */
    public void getNickName() {
        nameView.setText((String) SPUtils.get(activity, "user_name", ""));
    }

    public void openMenu(int gravity) {
        drawerLayout.openDrawer(gravity);
    }

    public void refreshInfo() {
        getNickName();
    }

    @Override
    public void onClick(View v) {
        drawerLayout.closeDrawers();
        openScreen(activity, v.getId());
    }

    /** Sets listener on the menu rows under root and returns its name view. */
    static TextView bindMenu(View root, View.OnClickListener listener) {
        for (int id : MENU_ROWS) {
            root.findViewById(id).setOnClickListener(listener);
        }
        return (TextView) root.findViewById(R.id.menu_name);
    }

    /** Opens the screen of the menu row rowId. */
    static void openScreen(Activity activity, int rowId) {
        for (int i = 0; i < MENU_ROWS.length; i++) {
            if (MENU_ROWS[i] == rowId) {
                activity.startActivity(new Intent(activity, MENU_SCREENS[i]));
            }
        }
    }
}
