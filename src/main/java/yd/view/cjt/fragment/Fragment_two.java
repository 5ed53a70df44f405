/*
 * Fetches pages of BkBean articles over HTTP and shows them in a pull-to-refresh XListView, with
 * an auto-rotating four-image gallery as the list header. getJsonResult handles every load: the
 * first load, pull refresh and the no-network retry ask for page 1, and reaching the adapter's
 * foot asks for the next page. Page 1 rebuilds both the adapter and the gallery, while later pages
 * are appended to the adapter. The fields pageIndex, onFoot and isLoadOver carry paging state
 * between these paths. A Timer posts to a handler every three seconds to advance the gallery, and
 * tapping a row or an image opens Web with that article's link, title, picture and description.
 */
package yd.view.cjt.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import yd.view.cjt.R;
import yd.view.cjt.Web;
import yd.view.cjt.data.ProgresActivity;
import yd.view.cjt.data.adapter.BaikeAdapter;
import yd.view.cjt.data.adapter.ScrollFootListener;
import yd.view.cjt.data.constants.Config;
import yd.view.cjt.data.constants.ResultCode;
import yd.view.cjt.data.imgscroller.Files;
import yd.view.cjt.data.imgscroller.ImageAdapter;
import yd.view.cjt.data.imgscroller.Mygallery;
import yd.view.cjt.data.module.BkBean;
import yd.view.cjt.data.service.CallBack;
import yd.view.cjt.data.service.SysParameters;
import yd.view.cjt.data.util.HttpUtils;
import yd.view.cjt.view.XListView;

public class Fragment_two extends ProgresActivity implements ScrollFootListener, XListView.IXListViewListener {
    /**
     * This is false until onLoad runs, or until a request fails while an adapter exists. While it
     * is false, a load shows the full progress dialog; once it is true, every load shows the
     * adapter's footer progress instead, pull refresh included.
     */
    private boolean onFoot = false;
    XListView listview;
    private List<BkBean> list;
    /**
     * This is set when a response leaves fewer than pageSize rows. Once it is set, onFoot stops
     * requesting further pages.
     */
    private boolean isLoadOver;
    private int pageIndex = 1;
    /**
     * This is also the offset of the four gallery rows in the page-1 response: with 5, they sit at
     * indices 5 through 8.
     */
    private int pageSize = 5;
    private String picurl = null;
    BaikeAdapter adapter;
    LinearLayout ly_nonetwork;
    Mygallery mygallery;
    public static ImageAdapter imageAdapter;
    public static HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();
    /**
     * These are read from the "time" preferences in onActivityCreated and are 0 when never stored.
     * They size the gallery's focus margin and title padding.
     */
    int width, height;
    private final static int IMAGE_COUNT = 4;
    private ImageView[] mImageViewIds;
    /**
     * Only one timer and task are live at a time. init replaces them on each page-1 load, and
     * onDestroyView cancels the timer.
     */
    private Timer timer;
    private MyTimerTask mTimerTask;
    private Handler mHandler;
    private TextView imgtitle;
    private int num = 0;

    List<String> urls = new ArrayList<String>();
    List<String> url = new ArrayList<String>();
    /**
     * MyTimerTask writes the gallery position plus one here, and the handler then selects that
     * position.
     */
    private int index = 0;
    /**
     * The handler uses the looper of the thread that constructs the fragment. Message 2 comes from
     * MyTimerTask and moves the gallery to index.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    mygallery.setSelection(index);
                    break;
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is non-null here because onCreateView has already inflated
        // R.layout.fragment_two.
        listview = (XListView) getView().findViewById(R.id.bklistid);
        ly_nonetwork = (LinearLayout) getView().findViewById(R.id.two_nonetwork);
        listview.setPullRefreshEnable(true);
        final SharedPreferences sp = getActivity().getSharedPreferences("time",getActivity().MODE_PRIVATE);
        height = sp.getInt("height", 0);
        width = sp.getInt("width", 0);
        // onFoot is still false at this point, so the first load shows the full progress dialog.
        getJsonResult(1);
        listview.setXListViewListener(this);
        mHandler = new Handler();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (arg0 != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), Web.class);
                    intent.putExtra("head", "产检百科");
                    // The item is looked up through the list's own adapter, which counts the
                    // header rows, rather than by indexing list directly.
                    BkBean bk=(BkBean) arg0.getItemAtPosition(arg2);
                    intent.putExtra("url", bk.getLink());
                    intent.putExtra("title", bk.getTitle());
                    intent.putExtra("imgurl", bk.getLitpic());
                    intent.putExtra("content", bk.getDescription());
                    startActivity(intent);
                }
            }
        });
        ly_nonetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This view is only shown when no adapter exists yet, so tapping it swaps back to
                // the list and retries page 1.
                ly_nonetwork.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                getJsonResult(1);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_two,
                container,
                false);
        return view;
    }

    /**
     * BaikeAdapter calls this after setScrollFootListener(this); it requests the next page unless
     * the last page came back short.
     */
    public void onFoot() {
        if (!isLoadOver) {
            onFoot = true;
            // The field is advanced before the request; a failed request takes it back, so the
            // next scroll asks for that page again.
            getJsonResult(++pageIndex);
        }
    }

    /**
     * The parameter shadows the field: the callback sees the page that was requested, while
     * Fragment_two.this.pageIndex refers to the shared counter.
     */
    private void getJsonResult(final int pageIndex) {
        if (HttpUtils.isNetworkAvailable(getActivity())) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("pageNum", String.valueOf(pageIndex)));
            // Once a list is shown, the footer spinner is used instead of blocking the screen with
            // the dialog.
            if (onFoot) {
                adapter.showprogress();
            } else {
                showProgress("正在获取数据......");
            }
            SysParameters.doWithPageData(Config.two,
                    params,
                    BkBean.class,
                    new CallBack() {
                        @Override
                        public void receive(int code, Object data) {
                            // This hides whichever indicator matches onFoot at the moment the
                            // response arrives. Codes other than OK and ERROR only hide the
                            // progress indicator.
                            if (onFoot)
                                adapter.hideprogress();
                            else
                                hideProgress();
                            switch (code) {
                                case ResultCode.RESULT_OK:
                                    list = (List<BkBean>) data;
                                    BkBean a = null, b = null, c = null, d = null;
                                    // The page-1 response must hold at least pageSize + 4 = 9
                                    // rows, because rows 5 to 8 are taken for the gallery.
                                    if (pageIndex == 1) {
                                        a = list.get(pageSize);
                                        b = list.get(pageSize + 1);
                                        c = list.get(pageSize + 2);
                                        d = list.get(pageSize + 3);
                                        Log.i("aa", a + "-----数据" + b);
                                        // Each removal shifts the later rows down, so removing at
                                        // index 5 four times drops the rows that were at 5, 6, 7
                                        // and 8, leaving 5 list rows.
                                        for (int i = 0; i < 4; i++) {
                                            list.remove(pageSize);
                                        }
                                    }
                                    Log.i("shit", list.size() + "!!!!!!数据");
                                    // For example, a page that returns 3 rows sets isLoadOver,
                                    // whereas page 1 with its 9 rows trimmed to 5 does not.
                                    if (list != null && !list.isEmpty() && list.size() >= pageSize)
                                        isLoadOver = false;
                                    else
                                        isLoadOver = true;
                                    // Page 1 always builds a new adapter and gallery, both on
                                    // first load and on pull-to-refresh, and the next page is 2
                                    // again. Later pages only append to the existing adapter.
                                    if (adapter != null&&pageIndex!=1) {
                                        if (list != null && !list.isEmpty())
                                            adapter.addAll(list);
                                    } else {
                                        // Resetting the counter here means the next onFoot asks
                                        // for page 2, even after a pull refresh made further down
                                        // the list.
                                        Fragment_two.this.pageIndex = 1;
                                        // The gallery header is only added while the list has a
                                        // single header. After it is added the count is 2, so
                                        // later page-1 loads reuse the same gallery views.
                                        if (listview.getHeaderViewsCount() == 1) {
                                            listview.addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.gallery, null));
                                            mygallery = (Mygallery) getView().findViewById(R.id.gallery);
                                            View vfocus = getView().findViewById(R.id.view_focus);
                                            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                                                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                            // With a density of 3.0 this is 30, but the value is
                                            // only logged.
                                            int dp=dip2px(getActivity(), 10);
                                            Log.i("aa","dp"+dp);
                                            // The focus view is pushed down by 21.8% of the stored
                                            // height; a height of 1920 gives 418 px.
                                            p.setMargins(0, (int) (height * 0.218f) , 0, 0);
                                            vfocus.setLayoutParams(p);
                                            // The dots must be found before the first one is
                                            // marked focused, since the carousel starts on the
                                            // first image.
                                            findViews();
                                            mImageViewIds[0].setImageDrawable(getActivity().getBaseContext().getResources()
                                                    .getDrawable(R.drawable.ic_dot_focused));
                                        }
                                        // A fresh adapter discards every row loaded before, which
                                        // is how a refresh replaces the list.
                                        adapter = new BaikeAdapter(getActivity(),
                                                list);
                                        adapter.setScrollFootListener(Fragment_two.this);
                                        listview.setAdapter(adapter);
                                        init(a, b, c, d);
                                        // Both XListView indicators stop only after a successful
                                        // page-1 load; appended pages leave them as they are.
                                        onLoad();
                                        Files.mkdir(getActivity());
                                    }
                                    break;
                                case ResultCode.RESULT_ERROR://错误
                                    // The rollback never raises the counter. If page 3 fails, 3
                                    // becomes 2; if a refresh has already reset the counter to 1,
                                    // a late failure for page 3 leaves it at 1.
                                    if (pageIndex > 1) Fragment_two.this.pageIndex = Math.min(Fragment_two.this.pageIndex, pageIndex - 1);
                                    // If rows are already shown they stay visible and only the
                                    // indicators stop; with no adapter yet, the retry view
                                    // replaces the list.
                                    if (adapter != null) {
                                        onFoot = true;
                                        listview.stopRefresh();
                                        listview.stopLoadMore();
                                        listview.setRefreshTime("刷新失败");
                                    } else {
                                        ly_nonetwork.setVisibility(View.VISIBLE);
                                        listview.setVisibility(View.GONE);
                                    }
                                    break;
                            }
                        }
                    });

        } else {
            // The offline path applies the same rollback and fallback as RESULT_ERROR, and also
            // shows a toast.
            if (pageIndex > 1) Fragment_two.this.pageIndex = Math.min(Fragment_two.this.pageIndex, pageIndex - 1);
            if (adapter != null) {
                onFoot = true;
                listview.stopRefresh();
                listview.stopLoadMore();
                listview.setRefreshTime("刷新失败");
            } else {
                ly_nonetwork.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
            }
            Toast.makeText(getActivity(), "无网络连接", 4).show();
        }
    }


    /**
     * Binds the four gallery articles a to d to the header, restarts the rotation timer and wires
     * selection and clicks. A gallery position maps to an article by position % 4.
     */
    private void init(final BkBean a, final BkBean b, final BkBean c, final BkBean d) {
        imgtitle = (TextView) getView().findViewById(R.id.focus_title);
        // The padding is rounded to the nearest pixel; a width of 1080 gives 280.8 + 0.5, which
        // truncates to 281.
        imgtitle.setPadding(
                (int) (width * 0.26f + 0.5f), 0, 0, 0);
        // a refresh brings the four pictures anew
        urls.clear();
        urls.add(a.getLitpic());
        urls.add(b.getLitpic());
        urls.add(c.getLitpic());
        urls.add(d.getLitpic());
        imgtitle.setText(a.getTitle());
        imageAdapter = new ImageAdapter(urls, getActivity());
        mygallery.setAdapter(imageAdapter);
        // A cancelled java.util.Timer cannot schedule again, so a new Timer replaces it on every
        // page-1 load.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        if (timer != null && mTimerTask != null) {
            Log.i("aa", "notimer");
            mTimerTask.cancel();
        }
        Log.i("aa", "timer");
        mTimerTask = new MyTimerTask();
        // The first step comes after three seconds, and the gallery then advances every three
        // seconds.
        timer.schedule(mTimerTask, 3000, 3000);
        // This starts deep inside a large position range. Since 400000000 % 4 is 0, the first
        // selection shows a, matching the title set above.
        mygallery.setSelection(400000000);

        mygallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // For example, position 400000001 gives 1, which selects b's title and the second
                // dot.
                int selectImagePostion = arg2 % 4;// 获取当前所在的位置
                mImageViewIds[selectImagePostion]
                        .setImageDrawable(getActivity().getBaseContext().getResources()
                                .getDrawable(R.drawable.ic_dot_focused));
                if (selectImagePostion == 0)
                    imgtitle.setText(a.getTitle());
                else if (selectImagePostion == 1)
                    imgtitle.setText(b.getTitle());
                else if (selectImagePostion == 2)
                    imgtitle.setText(c.getTitle());
                else if (selectImagePostion == 3)
                    imgtitle.setText(d.getTitle());
                // Every dot except the selected one is reset to normal, so exactly one dot appears
                // focused.
                for (int j = 0; j < selectImagePostion; j++) {
                    mImageViewIds[j]
                            .setImageDrawable(getActivity().getBaseContext().getResources()
                                    .getDrawable(R.drawable.ic_dot_normal));
                }

                for (int k = selectImagePostion + 1; k < IMAGE_COUNT; k++) {
                    mImageViewIds[k]
                            .setImageDrawable(getActivity().getBaseContext().getResources()
                                    .getDrawable(R.drawable.ic_dot_normal));

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        mygallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Clicks use the same remainder as selection, so the image shown opens the
                // matching article.
                int selectImagePostion = arg2 % 4;// 获取当前所在的位置
                Log.i("aa", "arg2" + arg2);
                Intent intent = new Intent();
                intent.setClass(getActivity(), Web.class);
                intent.putExtra("head", "产检百科");
                if (selectImagePostion == 0) {
                    intent.putExtra("url", a.getLink());
                    intent.putExtra("title", a.getTitle());
                    intent.putExtra("imgurl", a.getLitpic());
                    intent.putExtra("content", a.getDescription());
                } else if (selectImagePostion == 1) {
                    intent.putExtra("url", b.getLink());
                    intent.putExtra("title", b.getTitle());
                    intent.putExtra("imgurl", b.getLitpic());
                    intent.putExtra("content", b.getDescription());
                } else if (selectImagePostion == 2) {
                    intent.putExtra("url", c.getLink());
                    intent.putExtra("title", c.getTitle());
                    intent.putExtra("imgurl", c.getLitpic());
                    intent.putExtra("content", c.getDescription());
                } else if (selectImagePostion == 3) {
                    intent.putExtra("url", d.getLink());
                    intent.putExtra("title", d.getTitle());
                    intent.putExtra("imgurl", d.getLitpic());
                    intent.putExtra("content", d.getDescription());
                }
                startActivity(intent);
            }
        });
    }

    private void findViews() {
        // The dot order must follow the % 4 mapping: dot_1 corresponds to a, and so on.
        mImageViewIds = new ImageView[]{
                (ImageView) getView().findViewById(R.id.dot_1),
                (ImageView) getView().findViewById(R.id.dot_2),
                (ImageView) getView().findViewById(R.id.dot_3),
                (ImageView) getView().findViewById(R.id.dot_4)

        };
    }

    // 实现定时器
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 2;
            // The task reads the current gallery position and adds one, then the handler applies
            // that selection on its own thread.
            index = mygallery.getSelectedItemPosition();
            index++;
            handler.sendMessage(message);
        }

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        // A pull refresh reloads page 1, which rebuilds the list and the gallery.
        getJsonResult(1);
    }

    // 停止刷新
    private void onLoad() {
        // Besides stopping both indicators and stamping the refresh time, this sets onFoot so that
        // all later loads use the footer progress.
        Date date = new Date();
        onFoot = true;
        listview.stopRefresh();
        listview.stopLoadMore();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        listview.setRefreshTime(simpleDateFormat.format(date.getTime()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // This opens the Baidu page-statistics span that onPause closes under the same page name.
        StatService.onPageStart(getActivity(), "产检百科");
    }

    // 离开本页时停掉轮播，定时器不再操作已移除的画廊
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "产检百科");
    }
    /**
     * Converts dp to pixels, rounding to the nearest pixel; 10 dp at a density of 2.75 gives 27.5
     * + 0.5, which is 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
