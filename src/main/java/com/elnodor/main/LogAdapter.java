/*
 * Backs an Android list of device reports. It copies the report entities into its own list and
 * turns each one into a row. A row shows a running index, a device type and identifier line, a
 * time shifted from Beijing time to the phone's zone, an address and an event sentence. getView
 * builds the event sentence by handing each entity to appendStrForNew for four device types, or to
 * appendStrForOther, which picks string resources by the entity's sno code, flag, userId and
 * device type. Row numbers continue across pages through positionOffset, which the constructor and
 * refreshData both set from a page number. Tapping a row opens a tips dialog with the same four
 * texts, and the dialog is kept in infoDialog so dismissDialog can close it.
 */
package com.elnodor.main;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hichip.R;
import com.selbenix.cloud.config.Event;
import com.selbenix.sdk.entity.ReportInfoEntity;
import com.selbenix.sdk.util.ui.DialogUtils;
import com.selbenix.sdk.util.ui.SystenUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Adapter that shows a single empty-state row when it holds no reports, and otherwise one row per
 * entity, reusing row views through ViewHolder tags.
 */
public class LogAdapter extends BaseAdapter {
    private Context context;
    /**
     * Adapter-owned list; the constructor and refreshData copy the caller's elements into it, so
     * later changes to the caller's list object do not reach the adapter until refreshData is
     * called again.
     */
    private ArrayList<ReportInfoEntity> list;
    /**
     * Number of rows on the pages before the current one, added to each row position to form the
     * shown index; the multiplication by 100 assumes 100 rows per page.
     */
    private int positionOffset;
    /**
     * Most recently opened detail dialog; each row click replaces it, so dismissDialog can only
     * reach the latest one.
     */
    private Dialog infoDialog;
    /**
     * Separator put between words of an event sentence: empty when the phone language is reported
     * as "china", a single blank otherwise.
     */
    private String space;

    /**
     * Example: page 3 gives thisPage 2 and positionOffset 200, so the first row is numbered 201;
     * page 1, 0 or a negative page gives offset 0. A null list leaves the adapter empty, which
     * shows the no-report row.
     */
    public LogAdapter(Context context, ArrayList<ReportInfoEntity> list, int page) {
        this.context = context;
        this.list = new ArrayList<>();
        if (list != null) {
            this.list.addAll(list);
        }
        int thisPage = page - 1;
        if (thisPage <= 0) {
            thisPage = 0;
        }
        positionOffset = thisPage * 100;
        String language;
        // The language check runs only here, so a language change while the adapter lives does not
        // update the separator.
        language = SystenUtils.getPhoneLanguage();
        if (language.equals("china")) {
            space = "";
        } else {
            space = " ";
        }

        // Loaded up front because getEvent indexes it directly; the array needs at least eight
        // entries for every getEvent branch to succeed.
        sensorEventList = context.getResources().getStringArray(R.array.n65_sensor_event);
    }

    /**
     * A null list keeps the current rows but still recomputes the page offset and redraws, so the
     * numbering can change without the data changing; the page-to-offset rule is the same as in
     * the constructor.
     */
    public void refreshData(ArrayList<ReportInfoEntity> list, int page) {
        if (list != null) {
            this.list.clear();
            this.list.addAll(list);
        }
        int thisPage = page - 1;
        if (thisPage <= 0) {
            thisPage = 0;
        }
        positionOffset = thisPage * 100;
        // Makes the list view call getCount and getView again against the new data.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // list is created in the constructor and never set to null; an empty list gives the one
        // "no report" row that getView draws for it.
        return list.size() == 0 ? 1 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Positions double as ids, so an id names a row slot, not a particular report, and can point
     * to a different entity after refreshData.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the no-report view when the list is empty; otherwise fills a reused or new row from
     * the entity at position and wires the click that opens the detail dialog.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (list.size() == 0) {
            // This view gets no tag, so if it later comes back as convertView, the tag check below
            // inflates a fresh report row instead of casting a missing holder.
            view = View.inflate(context, R.layout.list_no_item, null);
            TextView tv_no_item = (TextView) view.findViewById(R.id.tv_device_name);
            tv_no_item.setText(context.getResources().getString(R.string.kr_no_report));
        } else {
            // 第一步：初始化一个View的对象
            // 第一种情况 convertView == null
            ViewHolder holder;
            // Both conditions are needed because a recycled view may be the untagged empty-state
            // view.
            if (convertView == null || convertView.getTag() == null) {
                // 代表，没有可以复用的条目，那么就创建一个Item的view对象
                view = View.inflate(context, R.layout.report_list_item_w10c, null);
                holder = new ViewHolder();
                holder.tv_pos = (TextView) view.findViewById(R.id.tv_pos);
                holder.rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_device_name);
                holder.tv_event = (TextView) view.findViewById(R.id.tv_device_event);
                holder.tv_model = (TextView) view.findViewById(R.id.tv_device_model);
                holder.tv_date = (TextView) view.findViewById(R.id.tv_event_date);
                holder.tv_event_address = (TextView) view.findViewById(R.id.tv_event_address);
                view.setTag(holder);
            } else {
                // 代表，有可以复用的条目，那么就复用条目
                view = convertView;
                // The holder was made when this view was inflated from report_list_item_w10c, so
                // its fields point at this view's own children.
                holder = (ViewHolder) view.getTag();
            }
            // 第二步：初始化条目中的数据
            final ReportInfoEntity entity = this.list.get(position);
            // 设置当前的条目的位置
            holder.tv_pos.setText(String.valueOf(positionOffset + position + 1)); // +1代表是从0开始的位置
            // 设置当前的设备型号
            final String model = String.format("%s : %s(%s)", context.getString(R.string.w10c_device_type), entity.getDeviceType(), entity.getImeiOrMac());
            holder.tv_model.setText(model);
            // fixTime shifts the stored date and time into the phone's time zone; if parsing
            // fails, the raw "date time" text is shown instead.
            final String date = String.format("%s : %s", context.getString(R.string.w10c_device_time), fixTime(entity.getDate(), entity.getTime()));
            holder.tv_date.setText(date);
            final String address = String.format("%s : %s", context.getString(R.string.kr_device_address), entity.getAddress());
            holder.tv_event_address.setText(address);
            // The event sentence starts with the entity name and a colon; when the device type is
            // null, nothing more is appended.
            StringBuilder builder = new StringBuilder();
            builder.append(entity.getName()).append(": ");
            String deviceType = entity.getDeviceType();
            if (deviceType != null) {
                // A switch on a String compares with equals, so the type codes must match exactly,
                // including case.
                switch (deviceType) {
                    case "KR-WSD05":
                    case "KR-NSD05":
                    case "KR-NGD33":
                    case "KR-WGD161":
                        appendStrForNew(entity, builder);
                        break;
                    default:
                        appendStrForOther(entity, builder);
                        break;
                }
            }
            final String event = builder.toString();
            holder.tv_event.setText(event);
            // The row's texts are captured as finals, so the dialog shows what this row showed
            // when it was bound, even after the view is reused for another position.
            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message joins event, model, date and address on four separate lines, and
                    // null is passed as the helper's second argument.
                    infoDialog = DialogUtils.getTipsDialog(context, null, String.format("%s\n%s\n%s\n%s", event, model, date, address));
                    infoDialog.show();
                }
            });
        }
        return view;
    }

    /**
     * Appends the event text for the four device types routed here. Flags "e" and "r" select two
     * tables keyed by sno, and the same code often maps to opposite states, for example 017 to
     * gas_valve_on or gas_valve_off. Any other flag, or an sno missing from the table, appends
     * nothing. The flag match here is case-sensitive, unlike most of appendStrForOther. The sno
     * must not be null, since a switch on a null String throws NullPointerException.
     */
    private void appendStrForNew(ReportInfoEntity entity, StringBuilder builder) {
        if ("e".equals(entity.getFlag())) {
            switch (entity.getSno()) {
                case "017":
                    builder.append(context.getString(R.string.gas_valve_on));
                    break;
                case "018":
                    builder.append(context.getString(R.string.gas_valve_Linkage_on));
                    break;
                case "019":
                    builder.append(context.getString(R.string.fan_running));
                    break;
                case "01A":
                    builder.append(context.getString(R.string.exhaust_fan_linkage_on));
                    break;
                case "342":
                    builder.append(context.getString(R.string.fault));
                    break;
                case "813":
                    builder.append(context.getString(R.string.shut_down));
                    break;
                case "00C":
                    builder.append(context.getString(R.string.starting_up));
                    break;
                case "111":
                    builder.append(context.getString(R.string.smoke_alarm));
                    break;
                case "151":
                    builder.append(context.getString(R.string.gas_alarm));
                    break;
                case "207":
                    builder.append(context.getString(R.string.low_electricity));
                    break;
                case "211":
                    builder.append(context.getString(R.string.battery_supply_electricity));
                    break;
                case "212":
                    builder.append(context.getString(R.string.usb_supply_electricity));
                    break;
                case "305":
                    builder.append(context.getString(R.string.unbind));
                    break;
                case "997":
                    builder.append(context.getString(R.string.device_offline));
                    break;
                case "998":
                    builder.append(context.getString(R.string.device_online));
                    break;
                case "601":
                    builder.append(context.getString(R.string.test));
                    break;
            }
        } else if ("r".equals(entity.getFlag())) {
            switch (entity.getSno()) {
                case "017":
                    builder.append(context.getString(R.string.gas_valve_off));
                    break;
                case "018":
                    builder.append(context.getString(R.string.gas_valve_Linkage_off));
                    break;
                case "019":
                    builder.append(context.getString(R.string.fan_stop));
                    break;
                case "01A":
                    builder.append(context.getString(R.string.exhaust_fan_linkage_off));
                    break;
                case "342":
                    builder.append(context.getString(R.string.troubleshooting_removed));
                    break;
                // Under flag "r", 997 and 998 select the opposite resources from the "e" table:
                // 997 gives device_online here and device_offline there.
                case "997":
                    builder.append(context.getString(R.string.device_online));
                    break;
                case "998":
                    builder.append(context.getString(R.string.device_offline));
                    break;
                case "111":
                case "151":
                    // For both codes the operator's account name is written directly in front of
                    // the cancel_alarm text, with no separator.
                    builder.append(entity.getOperaterAccountName() + context.getString(R.string.cancel_alarm));
                    break;
            }
        }
    }

    /**
     * Builds the event text for every other device type, mainly from the sno, with the device
     * type, flag and userId choosing among variants. The builder is named ctx here, while context
     * still means the Android Context. Flags are compared ignoring case in most branches, but with
     * equals in the default Event branch and for code 301. A null sno throws NullPointerException
     * at the switch, and getFlag must be non-null wherever it is read.
     */
    private void appendStrForOther(ReportInfoEntity entity, final StringBuilder ctx) {
        // Non-null here, because getView calls this method only after its own null check on the
        // device type.
        String model = entity.getDeviceType();
        switch (entity.getSno()) {
            // Codes B25 and 010 to 016 share one shape: sensor name (empty when null), separator,
            // then the detection text for the code.
            case "B25":
                ctx.append(replaceNull(entity.getSensorName()));
                ctx.append(space);
                ctx.append(context.getString(R.string.ev_detection_motion));
                break;
            case "010":
                ctx.append(replaceNull(entity.getSensorName()));
                ctx.append(space);
                ctx.append(context.getString(R.string.ev_detection_outside));
                break;
            case "011":
                ctx.append(replaceNull(entity.getSensorName()));
                ctx.append(space);
                ctx.append(context.getString(R.string.ev_detection_siren));
                break;
            case "012":
                ctx.append(replaceNull(entity.getSensorName()));
                ctx.append(space);
                ctx.append(context.getString(R.string.ev_detection_serial));
                break;
            case "013":
                ctx.append(replaceNull(entity.getSensorName()));
                ctx.append(space);
                ctx.append(context.getString(R.string.ev_detection_pir));
                break;
            case "014":
                ctx.append(replaceNull(entity.getSensorName()));
                ctx.append(space);
                ctx.append(context.getString(R.string.ev_detection_temp));
                break;
            case "015":
                ctx.append(replaceNull(entity.getSensorName()));
                ctx.append(space);
                ctx.append(context.getString(R.string.ev_detection_humi));
                break;
            case "016":
                ctx.append(replaceNull(entity.getSensorName()));
                ctx.append(space);
                ctx.append(context.getString(R.string.ev_detection_rf));
                break;
            // Codes 006, 007 and 008 produce text only for KR-WD3; for any other device type
            // nothing follows the name prefix.
            case "006":
                if (model.equals("KR-WD3")) {
                    // Flag e in either case gives the open text and r gives the close text; any
                    // other flag appends nothing.
                    if (entity.getFlag().equalsIgnoreCase("e")) {
                        ctx.append(context.getString(R.string.kr_w10c_door_status_open));
                    } else if (entity.getFlag().equalsIgnoreCase("r")) {
                        ctx.append(context.getString(R.string.kr_w10c_door_status_close));
                    }
                }
                break;
            case "007":
                // Like 008 below, this builds the setting name, the change-to word and the new
                // value, and the flag chooses the value.
                if (model.equals("KR-WD3")) {
                    if (entity.getFlag().equalsIgnoreCase("e")) {
                        ctx.append(context.getString(R.string.kr_w10c_tone));
                        ctx.append(context.getString(R.string.kr_wd3_change_to));
                        ctx.append(context.getString(R.string.kr_w10c_tone_didong));
                    } else if (entity.getFlag().equalsIgnoreCase("r")) {
                        ctx.append(context.getString(R.string.kr_w10c_tone));
                        ctx.append(context.getString(R.string.kr_wd3_change_to));
                        ctx.append(context.getString(R.string.kr_w10c_tone_alarm));
                    }
                }
                break;
            case "008":
                if (model.equals("KR-WD3")) {
                    if (entity.getFlag().equalsIgnoreCase("e")) {
                        ctx.append(context.getString(R.string.kr_w10c_scene));
                        ctx.append(context.getString(R.string.kr_wd3_change_to));
                        ctx.append(context.getString(R.string.kr_w10c_scene_out));
                    } else if (entity.getFlag().equalsIgnoreCase("r")) {
                        ctx.append(context.getString(R.string.kr_w10c_scene));
                        ctx.append(context.getString(R.string.kr_wd3_change_to));
                        ctx.append(context.getString(R.string.kr_w10c_scene_home));
                    }
                }
                break;
            // Source of the arm or disarm: userId 0, 2 and 1 select keyboard, automatic, or
            // operator account plus the GPRS text. Any other userId leaves the source out, but the
            // separator is still appended. Flag e then appends w10c_disarm and r appends w10c_arm.
            case "009":
                if (entity.getUserId() == 0) {
                    ctx.append(context.getString(R.string.w10c_log_keyboard));
                } else if (entity.getUserId() == 2) {
                    ctx.append(context.getString(R.string.w10c_log_auto));
                } else if (entity.getUserId() == 1) {
                    ctx.append(entity.getOperaterAccountName()).append(space);
                    ctx.append(context.getString(R.string.w10c_log_gprs_old));
                }
                ctx.append(space);
                if (entity.getFlag().equalsIgnoreCase("e")) {
                    ctx.append(context.getString(R.string.w10c_disarm));
                } else if (entity.getFlag().equalsIgnoreCase("r")) {
                    ctx.append(context.getString(R.string.w10c_arm));
                }
                break;
            // Like 006 to 008, codes 00A, 00B and 00C add text only for KR-WD3.
            case "00A":
                if (model.equals("KR-WD3")) {
                    ctx.append(context.getString(R.string.ev_door_low_battery));
                }
                break;
            case "00B":
                if (model.equals("KR-WD3")) {
                    // userId 0 names the keyboard and 1 the operator account; any other id leaves
                    // only the separator before the password text.
                    if (entity.getUserId() == 0) {
                        ctx.append(context.getString(R.string.w10c_log_keyboard));
                    } else if (entity.getUserId() == 1) {
                        ctx.append(entity.getOperaterAccountName());
                    }
                    ctx.append(space);
                    ctx.append(context.getString(R.string.ev_door_pwd_modify));
                }
                break;
            case "00C":
                if (model.equals("KR-WD3")) {
                    ctx.append(context.getString(R.string.ev_door_startup));
                }
                break;
            // Codes 400 to 40C and 411 to 415 describe an arm or disarm whose source comes from
            // userId, and the id scale depends on the device type.
            case "400":
            case "401":
            case "402":
            case "403":
            case "404":
            case "405":
            case "406":
            case "407":
            case "408":
            case "409":
            case "40A":
            case "40B":
            case "40C":
            case "411":
            case "412":
            case "413":
            case "414":
            case "415":
                // KR-T2 uses the wide id scale: below 100 is a sensor, whose raw name is appended,
                // and 100 plus 249 to 254 name fixed sources; ids 101 to 248 and above 254 append
                // no source. Example: userId 251 gives the operator account name, separator, then
                // the GPRS text.
                if (model.equals("KR-T2")) {
                    if (entity.getUserId() < 100) {
                        ctx.append(entity.getSensorName());
                    } else if (entity.getUserId() == 100) {
                        ctx.append(context.getString(R.string.w10c_log_keyboard));
                    } else if (entity.getUserId() == 249) {
                        ctx.append(context.getString(R.string.w10c_log_rfid));
                    } else if (entity.getUserId() == 250) {
                        ctx.append(context.getString(R.string.w10c_log_wifi_old));
                    } else if (entity.getUserId() == 251) {
                        ctx.append(entity.getOperaterAccountName() + space);
                        ctx.append(context.getString(R.string.w10c_log_gprs_old));
                    } else if (entity.getUserId() == 252) {
                        ctx.append(context.getString(R.string.w10c_log_auto));
                    } else if (entity.getUserId() == 253) {
                        ctx.append(context.getString(R.string.w10c_log_sms));
                    } else if (entity.getUserId() == 254) {
                        ctx.append(context.getString(R.string.w10c_log_call));
                    }
                } else {
                    // Every other device uses the narrow scale: below 9 is a sensor, 9 to 12 are
                    // fixed sources, and 13 or more append no source.
                    if (entity.getUserId() < 9) {
                        ctx.append(entity.getSensorName());
                    } else if (entity.getUserId() == 9) {
                        ctx.append(context.getString(R.string.w10c_log_keyboard));
                    } else if (entity.getUserId() == 10) {
                        ctx.append(context.getString(R.string.w10c_log_auto));
                    } else if (entity.getUserId() == 11) {
                        ctx.append(context.getString(R.string.w10c_log_call));
                    } else if (entity.getUserId() == 12) {
                        ctx.append(entity.getOperaterAccountName()).append(space);
                        ctx.append(context.getString(R.string.w10c_log_gprs_old));
                    }
                }
                // The action follows the source: w10c_disarm for flag e, w10c_arm for r, in either
                // case.
                ctx.append(space);
                if (entity.getFlag().equalsIgnoreCase("e")) {
                    ctx.append(context.getString(R.string.w10c_disarm));
                } else if (entity.getFlag().equalsIgnoreCase("r")) {
                    ctx.append(context.getString(R.string.w10c_arm));
                }
                break;
            // Codes 410 and 441 reuse the same two id scales, but the device test differs from the
            // block above: every type except KR-W11 and KR-N65 gets the wide scale, and those two
            // get the narrow one. These sentences end with w10c_stay whatever the flag.
            case "410":
            case "441":
                if (!model.equals("KR-W11") && !model.equals("KR-N65")) {
                    if (entity.getUserId() < 100) {
                        ctx.append(entity.getSensorName());
                    } else if (entity.getUserId() == 100) {
                        ctx.append(context.getString(R.string.w10c_log_keyboard));
                    } else if (entity.getUserId() == 249) {
                        ctx.append(context.getString(R.string.w10c_log_rfid));
                    } else if (entity.getUserId() == 250) {
                        ctx.append(context.getString(R.string.w10c_log_wifi_old));
                    } else if (entity.getUserId() == 251) {
                        ctx.append(entity.getOperaterAccountName() + space);
                        ctx.append(context.getString(R.string.w10c_log_gprs_old));
                    } else if (entity.getUserId() == 252) {
                        ctx.append(context.getString(R.string.w10c_log_auto));
                    } else if (entity.getUserId() == 253) {
                        ctx.append(context.getString(R.string.w10c_log_sms));
                    } else if (entity.getUserId() == 254) {
                        ctx.append(context.getString(R.string.w10c_log_call));
                    }
                } else {
                    if (entity.getUserId() < 9) {
                        ctx.append(entity.getSensorName());
                    } else if (entity.getUserId() == 9) {
                        ctx.append(context.getString(R.string.w10c_log_keyboard));
                    } else if (entity.getUserId() == 10) {
                        ctx.append(context.getString(R.string.w10c_log_auto));
                    } else if (entity.getUserId() == 11) {
                        ctx.append(context.getString(R.string.w10c_log_call));
                    } else if (entity.getUserId() == 12) {
                        ctx.append(entity.getOperaterAccountName()).append(space);
                        ctx.append(context.getString(R.string.w10c_log_gprs_old));
                    }
                }
                ctx.append(space);
                ctx.append(context.getString(R.string.w10c_stay));
                break;
            case "997":
                // The format argument is an empty string, so any %s placeholder in these two
                // resources is filled with nothing.
                ctx.append(String.format(context.getString(R.string.ev_moduleuserlogout), ""));
                break;
            case "998":
                ctx.append(String.format(context.getString(R.string.ev_moduleuserlogin), ""));
                break;
            case "305":
                ctx.append(context.getString(R.string.ev_panel_reboot));
                break;
            // Unlisted codes go through Event for every device type other than KR-W11 and KR-N65;
            // those two fall through to the nested table below.
            default:
                if (!model.equals("KR-W11") && !model.equals("KR-N65")) {
                    ctx.append(replaceNull(entity.getZoneName()));
                    ctx.append(space);
                    ctx.append(replaceNull(entity.getSensorName()));
                    ctx.append(space);
                    // Event.findEventDescBySno supplies a string resource id whose format text
                    // receives the recovery word: flag exactly "r" fills it with
                    // kr_event_recovery, and any other flag with an empty string.
                    int id = Event.findEventDescBySno(entity.getSno());
                    String flag = entity.getFlag().equals("r") ? context.getResources().getString(R.string.kr_event_recovery) : "";
                    ctx.append(String.format(context.getResources().getString(id), flag));
                    break;
                }
                // KR-W11 / KR-N65 的事件
                switch (entity.getSno()) {
                    // Codes 001 to 005 describe a socket switching: origin text, sensor name, then
                    // w10c_socket_off for flag e or w10c_socket_on for any other flag; 005 also
                    // puts the operator account name first.
                    case "001":
                        ctx.append(context.getString(R.string.ev_outlet_linkable)).append(space);
                        ctx.append(replaceNull(entity.getSensorName())).append(space);
                        ctx.append(entity.getFlag().equalsIgnoreCase("e") ? context.getString(R.string.w10c_socket_off) : context.getString(R.string.w10c_socket_on));
                        break;
                    case "002":
                        ctx.append(context.getString(R.string.ev_outlet_panel)).append(space);
                        ctx.append(replaceNull(entity.getSensorName())).append(space);
                        ctx.append(entity.getFlag().equalsIgnoreCase("e") ? context.getString(R.string.w10c_socket_off) : context.getString(R.string.w10c_socket_on));
                        break;
                    case "003":
                        ctx.append(context.getString(R.string.ev_outlet_timing)).append(space);
                        ctx.append(replaceNull(entity.getSensorName())).append(space);
                        ctx.append(entity.getFlag().equalsIgnoreCase("e") ? context.getString(R.string.w10c_socket_off) : context.getString(R.string.w10c_socket_on));
                        break;
                    case "004":
                        ctx.append(context.getString(R.string.ev_outlet_phone)).append(space);
                        ctx.append(replaceNull(entity.getSensorName())).append(space);
                        ctx.append(entity.getFlag().equalsIgnoreCase("e") ? context.getString(R.string.w10c_socket_off) : context.getString(R.string.w10c_socket_on));
                        break;
                    case "005":
                        ctx.append(entity.getOperaterAccountName()).append(space);
                        ctx.append(context.getString(R.string.ev_outlet_remote)).append(space);
                        ctx.append(replaceNull(entity.getSensorName())).append(space);
                        ctx.append(entity.getFlag().equalsIgnoreCase("e") ? context.getString(R.string.w10c_socket_off) : context.getString(R.string.w10c_socket_on));
                        break;
                    case "137":
                        ctx.append(context.getString(R.string.ev_panel_tamper));
                        break;
                    case "211":
                        ctx.append(context.getString(R.string.ev_panel_ac_off));
                        break;
                    case "212":
                        ctx.append(context.getString(R.string.ev_panel_ac_on));
                        break;
                    case "301":
                        // Here the flag picks between the two power texts that 211 and 212 give
                        // unconditionally: r gives ac_on, and anything else gives ac_off.
                        ctx.append(entity.getFlag().equals("r") ? context.getString(R.string.ev_panel_ac_on) : context.getString(R.string.ev_panel_ac_off));
                        break;
                    case "302":
                        ctx.append(context.getString(R.string.ev_panel_low_battery));
                        break;
                    case "813":
                        // userId 2 selects the manual power-off text, and every other id selects
                        // the low-power text.
                        ctx.append(entity.getUserId() == 2 ? context.getString(R.string.ev_panel_power_off_manual) : context.getString(R.string.ev_panel_power_off_low));
                        break;
                    case "814":
                        ctx.append(context.getString(R.string.ev_panel_boot));
                        break;
                    case "383":
                        ctx.append(replaceNull(entity.getZoneName())).append(space);
                        ctx.append(replaceNull(entity.getSensorName())).append(space);
                        ctx.append(context.getString(R.string.ev_sensor_tamper));
                        break;
                    // These seven codes take their event word from the n65_sensor_event array
                    // through getEvent instead of from a single string resource.
                    case "100":
                    case "110":
                    case "121":
                    case "122":
                    case "130":
                    case "131":
                    case "151":
                        ctx.append(replaceNull(entity.getZoneName())).append(space);
                        ctx.append(replaceNull(entity.getSensorName())).append(space);
                        ctx.append(getEvent(entity.getSno()));
                        break;
                    case "384":
                        // Arm area "0" leaves out the zone name; any other value puts the zone
                        // name and a separator before the sensor name. getArmAreaNum must be
                        // non-null for this comparison.
                        if (entity.getArmAreaNum().equals("0")) {
                            ctx.append(replaceNull(entity.getSensorName())).append(space);
                            ctx.append(context.getString(R.string.ev_remote_sensor_low_battery));
                        } else {
                            ctx.append(replaceNull(entity.getZoneName()));
                            ctx.append(space).append(replaceNull(entity.getSensorName())).append(space);
                            ctx.append(context.getString(R.string.ev_remote_sensor_low_battery));
                        }
                        break;
                }
                // Reached after the nested switch; codes it does not list leave only the name
                // prefix.
                break;
        }
    }

    /**
     * Parses and formats in the JVM's default time zone, so only the explicit diff below moves the
     * clock time between zones.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /**
     * Milliseconds to add to a Beijing clock time to get the phone's clock time, computed once
     * when the adapter is made. getTimezoneOffset returns minutes west of UTC, so a phone at UTC+2
     * gives -(-120)*60*1000 = 7,200,000; minus 28,800,000 that is -21,600,000, and 12:00 Beijing
     * shows as 06:00.
     */
    private long diff = -new Date().getTimezoneOffset() * 60 * 1000 - 28800000;  //北京是东八区，中国是没有夏时令，所以时区差永远是8个小时

    /**
     * Joins date and time with a space, parses the result as yyyy-MM-dd HH:mm:ss, adds diff and
     * formats it back with the same pattern. On a ParseException the stack trace is printed and
     * the joined, unshifted text is returned, because newTime is assigned before parsing.
     */
    private String fixTime(String date, String time) {
        String newTime = null;
        try {
            newTime = String.format("%s %s", date, time);
            Date result = sdf.parse(newTime);
            long newTimeShow = result.getTime();
            newTimeShow += diff;   // 北京时间转为系统默认时区的时间
            newTime = sdf.format(new Date(newTimeShow));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newTime;
    }

    /**
     * Passes the most recent row dialog to DialogUtils to close; the field is null until a row has
     * been clicked.
     */
    public void dismissDialog() {
        DialogUtils.dismissDialog(infoDialog);
    }

    /**
     * Caches a row's child views in the row's tag, so a reused row skips the findViewById lookups.
     */
    class ViewHolder {
        private TextView tv_pos;
        private RelativeLayout rl_item;
        private TextView tv_name;
        private TextView tv_event;
        private TextView tv_model;
        private TextView tv_date;
        private TextView tv_event_address;
    }

    /**
     * Event words for the sensor codes handled by getEvent, filled from R.array.n65_sensor_event
     * in the constructor.
     */
    private String[] sensorEventList;

    /**
     * Maps sno 100, 110, 121, 122, 130, 131 and 151 to array indexes 0 to 6 in that order; any
     * other code reads index 7.
     */
    private String getEvent(String sno) {
        switch (sno) {
            case "100":
                return sensorEventList[0];
            case "110":
                return sensorEventList[1];
            case "121":
                return sensorEventList[2];
            case "122":
                return sensorEventList[3];
            case "130":
                return sensorEventList[4];
            case "131":
                return sensorEventList[5];
            case "151":
                return sensorEventList[6];
            default:
                return sensorEventList[7];
        }
    }

    /**
     * Turns a null name into an empty string, so the sentence shows nothing instead of the word
     * null that StringBuilder.append writes for a null String.
     */
    private String replaceNull(String str) {
        if (str == null)
            return "";
        else
            return str;
    }
}
