/*
 * Shows the current device's trade log one page at a time, with previous and next buttons,
 * pull-to-refresh and a tips footer. Page requests go out through getDoorSensorTradeLogs. The
 * trade-log callback updates currentPage and pageMax and posts UPDATE_UI. The handler then closes
 * the progress dialog, stops the spinner, updates the arrows and the page label, and reloads
 * tradeList from getSuperTradeLogCache. Push events for this device trigger the same redraw, and
 * each row's time is shifted by the precomputed offset diff before it is shown.
 */
package com.selbenix.cloud.module.wsd05;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hichip.R;
import com.selbenix.BaseActivity;
import com.selbenix.sdk.entity.DoorSensorTradeEntity;
import com.selbenix.sdk.entity.ReportInfoEntity;
import com.selbenix.sdk.util.io.StringUtils;
import com.selbenix.sdk.util.ui.DialogUtils;
import com.selbenix.sdk.util.ui.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class WSD05_BalanceActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_trade;
    private ImageView iv_previous;
    private ImageView iv_next;
    private TextView tv_pagenum;
    /**
     * Page shown now, counted from 1; after each successful reply it is clamped so it never
     * exceeds pageMax.
     */
    private int currentPage;
    /**
     * Total page count, unpacked from the cached index at start and recomputed from each
     * successful reply.
     */
    private int pageMax;
    private TradeAdapter mTradeAdapter;
    /**
     * Rows for the page shown; TradeAdapter reads this field directly, and it is reassigned from
     * the cache on every redraw.
     */
    private ArrayList<DoorSensorTradeEntity> tradeList;
    /**
     * One formatter is used both to parse and to format row times; fixTime is only called from
     * getView on the UI thread.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /**
     * Milliseconds to add to a UTC+8 time to get local time, fixed when the activity is created.
     * getTimezoneOffset returns minutes west of UTC, so in UTC+8 it is -480 and diff = 480*60000 -
     * 28800000 = 0. In UTC it is 0 and diff = -28800000, which is minus 8 hours.
     */
    private long diff = -new Date().getTimezoneOffset() * 60000 - 28800000;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_wd3);
        appDevice = getCurrentDevice();
        if (appDevice == null) {
            finish();
            return;
        }

        // The cached value packs two 16-bit halves: the high half is the current page and the low
        // half the page count. For example, 0x00020005 gives page 2 of 5.
        int pageIndex = getWD3TradeLogPageIndex();
        currentPage = (pageIndex & 0xFFFF0000) >> 16;
        pageMax = (pageIndex & 0x0000FFFF);

        initViews();
    }

    private void initViews() {
        // 初始化进度dialog
        pDialog = new ProgressDialog(this);
        // 设置ProgressDialog 提示信息
        pDialog.setMessage(getString(R.string.kr_loading_data));

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_trade = (ListView) findViewById(R.id.lv_trade);
        iv_previous = (ImageView) findViewById(R.id.iv_previous);
        iv_next = (ImageView) findViewById(R.id.iv_next);
        tv_pagenum = (TextView) findViewById(R.id.tv_pagenum);

        View footerView = View.inflate(this, R.layout.item_balance_footerview, null);
        TextView tv_tips = (TextView) footerView.findViewById(R.id.tv_tips);
        tv_tips.setText(Html.fromHtml(getString(R.string.kr_wd3_call_balance_tips)));
        // The footer is added before the handler first calls setAdapter, which older Android
        // versions require for footers.
        lv_trade.addFooterView(footerView);

        // 下拉刷新
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(android.R.color.holo_red_light), getResources()
                .getColor(android.R.color.holo_green_light), getResources().getColor(android.R.color.holo_blue_light));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always reloads page 1 without the progress dialog; the spinner
                // is stopped when UPDATE_UI is handled.
                loadData(1);
            }
        });

        lv_trade.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Refresh is enabled only while the first child's top edge is at or below the
                // list's top, and an empty list counts as top 0. This is checked only when the
                // scroll state changes.
                int topRowVerticalPosition = (lv_trade == null || lv_trade.getChildCount() == 0) ? 0 : lv_trade
                        .getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        iv_previous.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from cached data on each resume; no request is sent here.
        handler.sendEmptyMessage(Handler_key.UPDATE_UI.ordinal());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_previous:
                // At page 1 or lower there is no earlier page, so a toast is shown and nothing is
                // requested.
                if (currentPage <= 1) {
                    Toast.makeText(this, getResources().getString(R.string.kr_first_page), Toast.LENGTH_SHORT).show();
                    return;
                }
                // pDialog is dismissed in handleMessage, after any reply or a push for this
                // device.
                pDialog.show();
                loadData(currentPage - 1);
                break;

            case R.id.iv_next:
                // At or past the last page nothing is requested. This includes the case where both
                // values are 0 before any data has arrived.
                if (currentPage >= pageMax) {
                    Toast.makeText(this, getResources().getString(R.string.kr_last_page), Toast.LENGTH_SHORT).show();
                    return;
                }
                pDialog.show();
                loadData(currentPage + 1);
                break;

            case R.id.iv_back:

                finish();
                break;

            default:
                break;
        }
    }

    private class TradeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Requires tradeList to be non-null; the handler assigns it before it creates this
            // adapter.
            return tradeList.size();
        }

        @Override
        public Object getItem(int position) {
            return tradeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(WSD05_BalanceActivity.this, R.layout.item_trade_logs_wd3, null);
                holder = new ViewHolder();
                holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
                holder.item_num = (TextView) convertView.findViewById(R.id.item_num);
                holder.item_type = (TextView) convertView.findViewById(R.id.item_type);
                holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
                holder.item_opt = (TextView) convertView.findViewById(R.id.item_opt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DoorSensorTradeEntity trade = tradeList.get(position);
            holder.item_time.setText(fixTime(trade.getTime()));

            // A device without a name is shown by its device type instead.
            String deviceName = appDevice.getName();
            if (StringUtils.isEmpty(deviceName)) {
                deviceName = appDevice.getDeviceType();
            }

            // The trade type sets the row style: 0 to 2 show the income icon with a "+" amount in
            // #FC441E. 3 and 4 show the expenditure icon with an unsigned amount in black. Any
            // other value shows the launcher icon in gray.
            switch (trade.getTradeTypeNum()) {
                case 0:// 充值
                    holder.iv_type.setImageResource(R.drawable.icon_income);
                    // Only recharge rows show the trade's username; every other type shows the
                    // device name and the trade's phone.
                    holder.item_num.setText(trade.getUsername());
                    holder.item_type.setText(String.format("[%s]", getString(R.string.kr_wd3_trade_type_recharge)));
                    holder.item_opt.setTextColor(Color.parseColor("#FC441E"));
                    // %.02f prints two decimals, e.g. 12.5 becomes "+12.50"; Locale.CHINA keeps
                    // "." as the decimal separator.
                    holder.item_opt.setText(String.format(Locale.CHINA, "+%.02f", trade.getMoney()));
                    break;
                case 1:// 电话报警退款
                    holder.iv_type.setImageResource(R.drawable.icon_income);
                    holder.item_num.setText(deviceName);
                    holder.item_type.setText(String.format("[%s%s]", trade.getPhone(),
                            getString(R.string.kr_wd3_trade_type_call_refund)));
                    holder.item_opt.setTextColor(Color.parseColor("#FC441E"));
                    holder.item_opt.setText(String.format(Locale.CHINA, "+%.02f", trade.getMoney()));
                    break;
                case 2:// 短信报警退款
                    holder.iv_type.setImageResource(R.drawable.icon_income);
                    holder.item_num.setText(deviceName);
                    holder.item_type.setText(String.format("[%s%s]", trade.getPhone(),
                            getString(R.string.kr_wd3_trade_type_sms_refund)));
                    holder.item_opt.setTextColor(Color.parseColor("#FC441E"));
                    holder.item_opt.setText(String.format(Locale.CHINA, "+%.02f", trade.getMoney()));
                    break;
                case 3:// 电话报警扣费
                    holder.iv_type.setImageResource(R.drawable.icon_expenditure);
                    holder.item_num.setText(deviceName);
                    holder.item_type.setText(String.format("[%s%s]", trade.getPhone(),
                            getString(R.string.kr_wd3_trade_type_call)));
                    holder.item_opt.setTextColor(Color.parseColor("#000000"));
                    // No sign is added for these types, so a minus appears only if the stored
                    // amount is itself negative.
                    holder.item_opt.setText(String.format(Locale.CHINA, "%.02f", trade.getMoney()));
                    break;
                case 4:// 短信报警扣费
                    holder.iv_type.setImageResource(R.drawable.icon_expenditure);
                    holder.item_num.setText(deviceName);
                    holder.item_type.setText(String.format("[%s%s]", trade.getPhone(),
                            getString(R.string.kr_wd3_trade_type_sms)));
                    holder.item_opt.setTextColor(Color.parseColor("#000000"));
                    holder.item_opt.setText(String.format(Locale.CHINA, "%.02f", trade.getMoney()));
                    break;
                default:// 未知类型
                    holder.iv_type.setImageResource(R.drawable.ic_launcher);
                    holder.item_num.setText(deviceName);
                    holder.item_type.setText(String.format("[%s%s]", trade.getPhone(),
                            getString(R.string.kr_wd3_trade_type_unknow)));
                    holder.item_opt.setTextColor(Color.GRAY);
                    holder.item_opt.setText(String.format(Locale.CHINA, "%.02f", trade.getMoney()));
                    break;
            }

            return convertView;
        }

    }

    private class ViewHolder {
        private ImageView iv_type;
        private TextView item_num;
        private TextView item_type;
        private TextView item_time;
        private TextView item_opt;
    }

    /**
     * 返回：获取余额和充值记录
     *
     * @param errorCode
     * @param errorDes
     * @param pageCount
     * @param account_id
     * @param pageSize
     * @param pageIndex
     * @param wd3_balance
     * @param data
     */
    @Override
    public void didGetDoorSensorTradeLogs(int errorCode, String errorDes, int pageCount, String account_id,
                                          int pageSize, int pageIndex, double wd3_balance, ArrayList<DoorSensorTradeEntity> data) {
        if (errorCode == 0) {
            // Rounds up to whole pages, e.g. 21 records at 10 per page give ceil(2.1) = 3 pages,
            // and 0 records give 0 pages.
            pageMax = (int) Math.ceil(pageCount * 1.0 / pageSize);
            // The reply's page is capped at pageMax, e.g. page 4 with only 3 pages is shown as
            // page 3.
            currentPage = pageIndex > pageMax ? pageMax : pageIndex;
            handler.sendEmptyMessage(Handler_key.UPDATE_UI.ordinal());
        } else {
            // The server's message is shown, and the redraw closes the dialog and the spinner.
            Toast.makeText(this, errorDes, Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessage(Handler_key.UPDATE_UI.ordinal());
        }
    }

    private enum Handler_key {
        UPDATE_UI, GET_STATUE
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // msg.what must be a Handler_key ordinal; values()[msg.what] throws for any other
            // code.
            Handler_key key = Handler_key.values()[msg.what];
            // The progress dialog is closed for every message, before the key is checked, so any
            // reply or matching push ends the loading state.
            DialogUtils.dismissDialog(pDialog);
            switch (key) {
                case UPDATE_UI:
                    handler.removeMessages(Handler_key.GET_STATUE.ordinal());
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    try {
                        // The device is re-read on each redraw; if none is current, the arrows,
                        // label and list keep their previous state.
                        appDevice = getCurrentDevice();
                        if (appDevice == null) {
                            return;
                        }

                        // At the first or last page the matching arrow shows its pressed image;
                        // otherwise its selector drawable is restored.
                        if (currentPage <= 1) {
                            iv_previous.setImageResource(R.drawable.icon_previous_pressed);
                        } else {
                            iv_previous.setImageResource(R.drawable.previous_selector);
                        }
                        if (currentPage >= pageMax) {
                            iv_next.setImageResource(R.drawable.icon_next_pressed);
                        } else {
                            iv_next.setImageResource(R.drawable.next_selector);
                        }
                        // For example, page 2 of 5 shows "2/5".
                        tv_pagenum.setText(currentPage + "/" + pageMax);

                        tradeList = getSuperTradeLogCache();
                        // The adapter is created on the first redraw, after tradeList has been
                        // assigned; later redraws only notify it.
                        if (mTradeAdapter == null) {
                            mTradeAdapter = new TradeAdapter();
                            lv_trade.setAdapter(mTradeAdapter);
                        } else {
                            mTradeAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Sends the page request for the current device; the screen changes only when a callback later
     * posts UPDATE_UI.
     */
    private void loadData(int page) {
        getDoorSensorTradeLogs(appDevice, page);
    }

    private boolean isCurrentDevice(String sn) {
        // A null serial never matches, nor does any serial while no device is current.
        return sn != null && appDevice != null && sn.equals(appDevice.getUniqueDeviceId());
    }

    /**
     * WD3 事件上报
     */
    @Override
    public void didEventResponse(ReportInfoEntity report) {
        LogUtils.i("WD3 事件上报", "服务器推送事件更新数据");
        // Pushes for other devices are ignored; a matching push redraws from the cache without
        // sending a new request.
        if (isCurrentDevice(report.getUniqueDeviceId())) {
            handler.sendEmptyMessage(Handler_key.UPDATE_UI.ordinal());
        }
    }

    /**
     * 将东八区时间转换为本地时间
     *
     * @param utcTime
     * @return
     */
    private String fixTime(String utcTime) {
        try {
            // The text is parsed, shifted by diff and formatted back with the same pattern. For
            // example, with diff -28800000, 10:00:00 becomes 02:00:00 on the same day.
            Date utcDate = sdf.parse(utcTime);
            long cur = utcDate.getTime();
            return sdf.format(cur + diff);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Text that does not match the pattern is shown unchanged.
        return utcTime;
    }
}
