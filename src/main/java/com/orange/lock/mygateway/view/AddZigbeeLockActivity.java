/*
 * Hosts a three-page ViewPager of lock-adding steps, with three indicator dots and a back arrow.
 * initView builds the pages once, and a FragmentPagerAdapter serves them in list order. The
 * page-change listener records the current index in positionFlag and highlights the matching dot.
 * The back arrow reads positionFlag to step back one page or, on the first page, to close the
 * screen.
 */
package com.orange.lock.mygateway.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.orange.lock.R;
import com.orange.lock.util.ActivityCollector;
import com.orange.lock.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>功能描述：默认锁/密码锁模式添加界面</p>
 */
public class AddZigbeeLockActivity extends FragmentActivity {
    @BindView(R.id.vp_viewpager)
    public ViewPager vpViewpager;
    @BindView(R.id.dian_01)
    ImageView dian01;
    @BindView(R.id.dian_02)
    ImageView dian02;
    @BindView(R.id.dian_03)
    ImageView dian03;
    @BindView(R.id.iv_head_left)
    ImageView ivHeadLeft;
    @BindView(R.id.tv_head_txt)
    TextView tvHeadTxt;
    /**
     * Index of the selected page, from 0 to 2. It starts at 0, which is the pager's first page,
     * until onPageSelected changes it.
     */
    private int positionFlag;
    public static final int TAB_TAG_INDEX_ONE = 1;
    public static final int TAB_TAG_INDEX_TWO = 2;
    public static final int TAB_TAG_INDEX_THREE = 3;
    private Unbinder unbinder;
    /**
     * The order in this list is the display order, so index 0 is step one.
     */
    private List<Fragment> fragments = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addzigbeelock);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.statu_bar);
        ActivityCollector.addActivity(this);
        // Must run before initView, which uses vpViewpager and the dot views.
        unbinder = ButterKnife.bind(this);
        initView();
        initEvent();
        initData();
    }

    private void initData() {
    }

    private void initEvent() {
    }

    private void initView() {
        fragments.add(new AddZigbeeLockFragmentOne());
        fragments.add(new AddZigbeeLockFragmentTwo());
        fragments.add(new AddZigbeeLockFragmentThree());
        // getCount and getItem both read the same list. A page added here also needs a matching
        // dot and a case in the switch below.
        vpViewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }
        });

        vpViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                positionFlag = position;
                //重置3个点的选择状态
                dian01.setImageResource(R.drawable.mm_listitem_simple);
                dian02.setImageResource(R.drawable.mm_listitem_simple);
                dian03.setImageResource(R.drawable.mm_listitem_simple);

                // After all three dots are reset, only the dot for the new page gets the pressed
                // image. A position outside 0 to 2 leaves all three plain.
                switch (position) {
                    case 0:
                        dian01.setImageResource(R.drawable.mm_listitem_press);
                        break;
                    case 1:
                        dian02.setImageResource(R.drawable.mm_listitem_press);
                        break;
                    case 2:
                        dian03.setImageResource(R.drawable.mm_listitem_press);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
    @OnClick(R.id.iv_head_left)
    public void onViewClicked() {
        // Page 2 goes back to 1, and page 1 goes back to 0. setCurrentItem fires onPageSelected,
        // which updates positionFlag, so repeated taps walk back until a tap on page 0 closes the
        // screen.
        switch (positionFlag) {
            case 0:
                finish();
                break;
            case 1:
                vpViewpager.setCurrentItem(0);
                break;
            case 2:
                vpViewpager.setCurrentItem(1);
                break;
        }
    }
}
