/*
 * Shows the current device's door sensor call and text message log one page at a time, with
 * previous/next buttons and pull-to-refresh. Every load goes through getDoorSensorCallLogs. Its
 * reply lands in didGetDoorSensorCallLogs, which replaces dataList, derives the page count and
 * posts a message to the handler. For any message the handler closes the progress dialog and the
 * refresh spinner; on success it also redraws the page buttons, the "current/max" label and the
 * list. currentPage changes only when a reply arrives, so the buttons request the neighbouring
 * page and take the page number the reply reports.
 */
package com.selbenix.cloud.module.wsd05;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.selbenix.sdk.entity.APPDeviceInfoEntity;
import com.selbenix.sdk.entity.DoorSensorCallLog;
import com.selbenix.sdk.util.ui.DialogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class WSD05_CallLogActivity extends BaseActivity implements
        View.OnClickListener {

    private APPDeviceInfoEntity appDevice;
    private ArrayList<DoorSensorCallLog> dataList = new ArrayList<>();
    /**
     * Pages start at 1; this holds the page number the server reports, not the page that was
     * requested.
     */
    private int currentPage = 1;
    /**
     * Starts at 1 so the buttons and label have a value before any reply; each successful reply
     * recomputes it from total and shows.
     */
    private int pageMax = 1;
    private TextView tv_pagenum;
    private ImageView iv_previous, iv_next;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LogAdapter mLogAdapter;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Done before the switch so a TIMEOUT message, which has no case of its own, still
            // closes the dialog and stops the spinner.
            DialogUtils.dismissDialog(pDialog);
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            handler_key key = handler_key.values()[msg.what];
            switch (key) {
                case RECEIVED:
                    // The device is read again; if it is gone, the buttons, label and list are
                    // left as they were.
                    appDevice = getCurrentDevice();
                    if (appDevice == null) {
                        return;
                    }
                    // At a boundary the button shows its pressed icon instead of the selector,
                    // marking that there is no page to move to; onClick still checks the bound
                    // itself.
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

                    tv_pagenum.setText(currentPage + "/" + pageMax);

                    mLogAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_logs_wd3);
        appDevice = getCurrentDevice();
        if (appDevice == null) {
            finish();
            return;
        }
        initView();
        // Posting defers setRefreshing until the view's message queue runs it after onCreate, so
        // the spinner shows while the first load from onResume is in flight.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    private void initView() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.kr_loading_data));
        findViewById(R.id.setting_ivBack).setOnClickListener(this);
        iv_previous = (ImageView) findViewById(R.id.iv_previous);
        iv_next = (ImageView) findViewById(R.id.iv_next);
        tv_pagenum = (TextView) findViewById(R.id.tv_pagenum);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(android.R.color.holo_red_light),
                getResources().getColor(android.R.color.holo_green_light), getResources()
                        .getColor(android.R.color.holo_blue_light));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(currentPage);
            }
        });

        final ListView lv_push = (ListView) findViewById(R.id.lv_push);
        lv_push.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Pull-to-refresh only while the first child is not scrolled above the top
                int top = lv_push != null && lv_push.getChildCount() != 0 ? lv_push.getChildAt(0).getTop() : 0;
                swipeRefreshLayout.setEnabled(top >= 0);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mLogAdapter = new LogAdapter();
        lv_push.setAdapter(mLogAdapter);
        iv_previous.setOnClickListener(this);
        iv_next.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads the page last shown, which is page 1 on first entry.
        loadData(currentPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_ivBack:
                finish();
                break;
            case R.id.iv_previous:
                // 上一页
                if (currentPage <= 1) {
                    // Page 1 is the lower bound; the toast replaces a request that would ask for
                    // page 0.
                    Toast.makeText(this,
                            getResources().getString(R.string.kr_first_page),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // 重新加载数据
                    pDialog.show();
                    // Requests the neighbouring page; currentPage itself changes only when the
                    // reply reports it.
                    loadData(currentPage - 1);
                }
                break;
            // 下一页
            case R.id.iv_next:
                if (currentPage >= pageMax) {
                    Toast.makeText(this,
                            getResources().getString(R.string.kr_last_page),
                            Toast.LENGTH_SHORT).show();
                } else {
                    pDialog.show();
                    loadData(currentPage + 1);
                }
                break;
            default:
                break;
        }
    }

    private void loadData(int page) {
        getDoorSensorCallLogs(appDevice, page);
    }

    @Override
    public void didGetDoorSensorCallLogs(int code, String msg, String uniqueDeviceId,
                                         int total, int shows, int pages,
                                         ArrayList<DoorSensorCallLog> list) {
        if (code == 0) {
            dataList.clear();
            dataList.addAll(list);
            // Page count is total divided by page size, rounded up. For example, 23 entries at 10
            // per page gives 2.3, so pageMax is 3. With total 0 it is 0, and the next button shows
            // its boundary icon.
            pageMax = (int) Math.ceil(1.0 * total / shows);
            // pages is taken as the page number this reply holds and becomes the current page.
            currentPage = pages;
            handler.sendEmptyMessage(handler_key.RECEIVED.ordinal());
        } else {
            // A non-zero code only clears the dialog and spinner; dataList and the page state stay
            // as they were.
            handler.sendEmptyMessage(handler_key.TIMEOUT.ordinal());
        }
    }

    // 时间格式
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.CHINA);

    /**
     * Millisecond shift added to each log time: the device's UTC offset when the activity was
     * created, minus eight hours. getTimezoneOffset is in minutes and positive west of UTC. For a
     * device at UTC+1 it returns -60, giving 3,600,000 - 28,800,000 = -25,200,000 ms, that is
     * minus 7 hours.
     */
    private long diff = -(new Date().getTimezoneOffset() * 60 * 1000) - (8 * 60 * 60 * 1000);

    /**
     * 更改时间
     */
    private String fixTime(String dateStr) {
        // Parses the timestamp, adds diff and formats it with the same pattern; in the UTC+1
        // example a time of 12:00:00 becomes 05:00:00. A string that does not parse is returned
        // unchanged.
        Date date;
        try {
            date = sdf.parse(dateStr);
            long millis = date.getTime();
            millis += diff;
            return sdf.format(millis);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateStr;
        }
    }

    /**
     * Caches a row's views in the row's tag so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        private ImageView iv_type;
        private TextView item_num, item_time, item_opt;
    }


    private class LogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DoorSensorCallLog item = dataList.get(position);
            ViewHolder viewHolder;
            // A null convertView means a new row must be inflated; otherwise the recycled row's
            // holder is reused. Each branch below sets the icon, both colours and the text, so
            // nothing carries over from the entry the row showed before.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(WSD05_CallLogActivity.this, R.layout.item_call_logs_wd3,
                        null);
                viewHolder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
                viewHolder.item_opt = (TextView) convertView.findViewById(R.id.item_opt);
                viewHolder.item_num = (TextView) convertView.findViewById(R.id.item_num);
                viewHolder.item_time = (TextView) convertView.findViewById(R.id.item_time);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.item_num.setText(item.getPhone());
            // Call type 0 is a text message shown in gray; response 0 picks the success text and
            // any other value the send text.
            if (item.getCallType() == 0) {//短信
                viewHolder.iv_type.setImageResource(R.drawable.icon_log_sms);
                viewHolder.item_time.setTextColor(getResources().getColor(R.color.bdp_deep_gray));
                viewHolder.item_opt.setTextColor(getResources().getColor(R.color.bdp_deep_gray));
                if (item.getCallResponse() == 0) {
                    viewHolder.item_opt.setText(getString(R.string.kr_wd3_call_response_success));
                } else {
                    viewHolder.item_opt.setText(getString(R.string.kr_wd3_call_response_send));
                }

            } else {//电话
                viewHolder.iv_type.setImageResource(R.drawable.icon_log_call);
                // For calls, response 0 is drawn in gray. Response 1 and every other value are
                // drawn in red, each with its own text.
                if (item.getCallResponse() == 0) {
                    viewHolder.item_time.setTextColor(getResources().getColor(R.color.bdp_deep_gray));
                    viewHolder.item_opt.setTextColor(getResources().getColor(R.color.bdp_deep_gray));
                    viewHolder.item_opt.setText(getString(R.string.kr_wd3_call_response_hung_up));
                } else if (item.getCallResponse() == 1) {
                    viewHolder.item_time.setTextColor(Color.RED);
                    viewHolder.item_opt.setTextColor(Color.RED);
                    viewHolder.item_opt.setText(getString(R.string.kr_wd3_call_response_no_answer));
                } else {
                    viewHolder.item_time.setTextColor(Color.RED);
                    viewHolder.item_opt.setTextColor(Color.RED);
                    viewHolder.item_opt.setText(getString(R.string.kr_wd3_call_response_failed));
                }
            }

            // The time shown is shifted by fixTime, or left as received if it does not parse.
            viewHolder.item_time.setText(fixTime(item.getRequestTime()));

            return convertView;
        }


    }

    /**
     * Handler what values are these ordinals; TIMEOUT has no case of its own and only triggers the
     * shared dialog and spinner cleanup.
     */
    private enum handler_key {
        RECEIVED,
        TIMEOUT
    }

}
