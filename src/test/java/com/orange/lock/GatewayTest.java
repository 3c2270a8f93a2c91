package com.orange.lock;

import android.widget.ListView;
import android.widget.TextView;

import com.orange.lock.host.AccountApi;
import com.orange.lock.host.GatewayHost;
import com.orange.lock.mygateway.view.MyGatewayFragment;
import com.orange.lock.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The gateway jobs, each from the screen the app opens for it, against the embedded broker and
 * the stand-in server and gateways.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GatewayTest.RunningServices.class)
public class GatewayTest {

    /** Android hands the running services over as an ArrayList (MainActivity casts it so). */
    @Implements(android.app.ActivityManager.class)
    public static class RunningServices extends ShadowActivityManager {
        @Implementation
        @Override
        protected List<android.app.ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
            return new ArrayList<>(super.getRunningServices(maxNum));
        }
    }

    /** Signs in, opens the main screen with its MQTT session and shows the gateway tab. */
    static MyGatewayFragment gatewayTab(AccountApi.Account user) {
        MainActivity main = MainScreen.open();
        MainScreen.connectMqtt(user);
        main.findViewById(R.id.llShop).performClick();
        return (MyGatewayFragment) MainScreen.shownTab(main);
    }

    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void gatewayTabListsTheUsersGatewaysAndRegistersTheirVpnAccount() throws Exception {
        AccountApi.Account user = MainScreen.signIn("13700000001", "pass001aa");
        GatewayHost.gateway("GW0001").bind(user.uid, true);
        MyGatewayFragment tab = gatewayTab(user);
        ListView list = tab.getView().findViewById(R.id.lv_gateway);
        Wait.until("the gateway listed", () -> rows(list) == 1);
        Wait.until("the VPN account stored", () -> !"".equals(SPUtils.get(tab.getActivity(), "GW0001meUsername", "")));
        GatewayHost.Member member = GatewayHost.gateway("GW0001").members.get(user.uid);
        assertEquals(member.meUsername, SPUtils.get(tab.getActivity(), "GW0001meUsername", ""));
        assertEquals(member.mePwd, SPUtils.get(tab.getActivity(), "GW0001mePassword", ""));
        TextView sn = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_address);
        assertEquals("GW0001", sn.getText().toString());
    }
}
