/*
 * Shows the study material of one subject passed in the fragment arguments and opens, downloads or
 * deletes each content item. onCreateView lists either the subject's topics or, for the subject
 * itself, all its concepts' content flattened into contentArrayList. Tapping a topic opens a
 * dialog that rebuilds that same list for the topic and shows it under numbered concept headers.
 * Positions sent back by the adapters always index the list as it was last built. Content opens by
 * type (pdf, test, video, live stream), and downloads run in headless TaskFragments keyed by
 * content id. Vimeo links, live streams and tests first ask the server through asynchronous
 * Retrofit calls, each behind a progress dialog.
 */
package com.ixnorex.thinkexam.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.activities.Instructions;
import com.ixnorex.thinkexam.activities.LiveStreamActivity;
import com.ixnorex.thinkexam.activities.LiveStreamRecordedActivity;
import com.ixnorex.thinkexam.activities.NoInternetActivity;
import com.ixnorex.thinkexam.activities.Remote_PDF_Activity;
import com.ixnorex.thinkexam.activities.VideoPlayerActivity;
import com.ixnorex.thinkexam.activities.YoutubeVideoPlayerActivity;
import com.ixnorex.thinkexam.adapters.ConceptDetail_Adapter;
import com.ixnorex.thinkexam.adapters.SimpleSectionedRecyclerViewAdapter;
import com.ixnorex.thinkexam.adapters.SubjectTopicList_Adapter;
import com.ixnorex.thinkexam.adapters.TestMenuAdapter;
import com.ixnorex.thinkexam.adapters.VideoListItem_Adapter;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.DBHelper;
import com.ixnorex.thinkexam.helper.ThinkSaasServices;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.helper.YouTubeHelper;
import com.ixnorex.thinkexam.pojos.BuyPackageDetail_Pojo;
import com.ixnorex.thinkexam.pojos.FileDetailPojo;
import com.ixnorex.thinkexam.pojos.LiveStreamPojo;
import com.ixnorex.thinkexam.pojos.TestPowerMenuItem;
import com.ixnorex.thinkexam.pojos.TestSingleResponse;
import com.ixnorex.thinkexam.pojos.UpdateLoaderView;
import com.ixnorex.thinkexam.pojos.VimeoVideo_Pojo;
import com.skydoves.powermenu.CustomPowerMenu;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;

import java.io.File;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicDetail_Fragment extends Base_Fragment implements SubjectTopicList_Adapter.SubjectTopicOnClickListener,
        ConceptDetail_Adapter.ContentOnClickListener, VideoListItem_Adapter.MyVideoOnClickListener {

    /**
     * Taken from the inflated view in onCreateView, then used for every dialog, preference lookup,
     * toast and intent in this fragment.
     */
    private Context context;
    /**
     * Subject read from the arguments; its topics and concepts each hold concepts or content
     * items, and the lists below are built from them.
     */
    private BuyPackageDetail_Pojo.Subject packageDetail_pojo;
    /**
     * Shared flat list of content items, rebuilt in onCreateView and again each time a topic
     * dialog opens; onContentClick, onDownLoadClick, onVideoListClick and the delete menu all
     * index into whichever build came last.
     */
    private ArrayList<BuyPackageDetail_Pojo.Content> contentArrayList = new ArrayList<>();
    /**
     * Package status from the arguments; onContentClick opens content only when it equals "sold",
     * ignoring case, and the adapters also receive it.
     */
    private String str_packageStatus = "";
    /**
     * Topic dialog built in onClick; onContentClick closes it before launching content so the new
     * screen is not left behind it.
     */
    private Dialog dialog;
    /**
     * Last body returned by getVideoDownloadLinks; onVideoListClick reads the picked variant's
     * link from its data list.
     */
    private VimeoVideo_Pojo vimeoVideoPojo;
    /**
     * Dialog listing the video variants; it is closed from its cancel text or once a variant is
     * picked.
     */
    private Dialog dialogVideoList;
    private RecyclerView recycler_VideoList;
    private VideoListItem_Adapter.MyVideoOnClickListener myVideoOnClickListener;
    private ConceptDetail_Adapter.ContentOnClickListener contentOnClickListener;
    /**
     * Created in onCreateView only when arguments exist; it holds local download records looked up
     * by content id.
     */
    private DBHelper dbHelper;
    /**
     * Set only once a topic dialog has been built; the delete listener uses it to map plain list
     * indexes to positions that include section headers.
     */
    SimpleSectionedRecyclerViewAdapter mSectionedAdapter;
    /**
     * Adapter over contentArrayList; replaced each time the list is rebuilt, so it always wraps
     * the current list.
     */
    ConceptDetail_Adapter conceptDetailAdapter;

    @BindView(R.id.topicData_List)
    RecyclerView topicData_List;


    /**
     * Inflates the layout, reads the arguments and picks which adapter fills the list; any
     * exception is printed and the view is returned partly set up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle onSavedInstanceState) {
        View view = inflater.inflate(R.layout.topicdetail_layout, container, false);
        try {
            context = view.getContext();
            // Binding has to run before topicData_List is touched below, otherwise the field is
            // still null.
            ButterKnife.bind(this, view);
            myVideoOnClickListener = this;
            Bundle bundle = getArguments();
            if (bundle != null) {
                packageDetail_pojo = (BuyPackageDetail_Pojo.Subject) bundle.getSerializable("packageDetail_pojo");
                String isTopicShown = bundle.getString("isTopicShow");
                str_packageStatus = bundle.getString("str_packageStatus");
                contentOnClickListener = this;
                dbHelper = new DBHelper(context);
                if (packageDetail_pojo != null) {
                    // Only the string "1", ignoring case, selects the topic list; a missing or
                    // other value shows the subject's own content.
                    if (isTopicShown != null && isTopicShown.equalsIgnoreCase("1")) {
                        if (!packageDetail_pojo.getTopic().isEmpty()) {
                            SubjectTopicList_Adapter adapter = new SubjectTopicList_Adapter(context, packageDetail_pojo.getTopic(), this);
                            topicData_List.setHasFixedSize(true);
                            topicData_List.setItemAnimator(new DefaultItemAnimator());
                            topicData_List.setAdapter(adapter);
                        }
                    } else {
                        // Content from every concept is appended in concept order; concepts with
                        // null or empty content add nothing. For example, concepts with 2, 0 and 3
                        // items give five entries at positions 0 to 4.
                        if (packageDetail_pojo.getConcept() != null && !packageDetail_pojo.getConcept().isEmpty()) {
                            topicData_List.setHasFixedSize(true);
                            topicData_List.setItemAnimator(new DefaultItemAnimator());
                            contentArrayList.clear();
                            for (BuyPackageDetail_Pojo.Concept concept : packageDetail_pojo.getConcept()) {
                                if (concept.getContent() != null && !concept.getContent().isEmpty()) {
                                    contentArrayList.addAll(concept.getContent());
                                }
                            }
                            // The same object serves as the click listener, so taps come back to
                            // onContentClick and onDownLoadClick with positions in
                            // contentArrayList.
                            conceptDetailAdapter = new ConceptDetail_Adapter(context, contentArrayList, str_packageStatus, contentOnClickListener);
                            topicData_List.setAdapter(conceptDetailAdapter);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;

    }

    /**
     * Called for a topic row; the row's layout position selects the topic whose content fills a
     * non-cancelable dialog with a sectioned list.
     */
    @Override
    public void onClick(View v) {
        try {
            int pos = topicData_List.getChildLayoutPosition(v);
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.package_content_detail);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            ImageView imgClose = dialog.findViewById(R.id.img_close);
            RecyclerView topicList = dialog.findViewById(R.id.topicData_List);
            TextView txt_topicName = dialog.findViewById(R.id.txt_topicName);
            // A topic without concepts still shows the dialog with its close icon, but its list is
            // left untouched.
            if (packageDetail_pojo.getTopic().get(pos).getConcept() != null && !packageDetail_pojo.getTopic().get(pos).getConcept().isEmpty()) {
                txt_topicName.setText(packageDetail_pojo.getTopic().get(pos).getTopic_name());
                topicList.setVisibility(View.VISIBLE);
                topicList.setHasFixedSize(true);
                topicList.setLayoutManager(new LinearLayoutManager(context));
                topicList.setItemAnimator(new DefaultItemAnimator());
                // Clearing the shared list drops the subject content built in onCreateView; from
                // here on positions refer to this topic's content only.
                contentArrayList.clear();
                for (BuyPackageDetail_Pojo.Concept concept : packageDetail_pojo.getTopic().get(pos).getConcept()) {
                    if (concept.getContent() != null && !concept.getContent().isEmpty()) {
                        contentArrayList.addAll(concept.getContent());
                    }
                }
                conceptDetailAdapter = new ConceptDetail_Adapter(context, contentArrayList, str_packageStatus, contentOnClickListener);
                List<SimpleSectionedRecyclerViewAdapter.Section> sections = new ArrayList<>();
                // i is the 1-based number shown in each header, and k is the flat index where each
                // concept's content starts. Concepts A, B and C with 2, 0 and 3 items give
                // sections (0, "1. A"), (2, "2. B") and (2, "3. C"), so an empty concept still
                // gets a header at the same index as the next one.
                int i = 1, k = 0;
                for (BuyPackageDetail_Pojo.Concept concept : packageDetail_pojo.getTopic().get(pos).getConcept()) {
                    sections.add(new SimpleSectionedRecyclerViewAdapter.Section(k, i + ". " + concept.getConceptName()));
                    k = k + (concept.getContent() != null ? concept.getContent().size() : 0);
                    i++;
                }
                SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];
                // The sectioned adapter wraps the concept adapter and adds the headers, using the
                // section layout and its text view.
                mSectionedAdapter = new SimpleSectionedRecyclerViewAdapter(context, R.layout.section, R.id.section_text, conceptDetailAdapter);
                mSectionedAdapter.setSections(sections.toArray(dummy));
                topicList.setAdapter(mSectionedAdapter);
            }
            // Outside taps and the back key are both disabled above, so this icon is the only way
            // to close the dialog.
            imgClose.setOnClickListener(v1 -> {
                dialog.cancel();
                dialog.dismiss();
            });
            dialog.show();
            dialog.setOnCancelListener(dialogInterface -> {
                dialog.cancel();
                dialog.dismiss();
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called when a variant is picked in dialogVideoList. pos indexes vimeoVideoPojo's data,
     * parentPosition indexes contentArrayList, and the file is saved as contentId_studentId.mp4;
     * content "42" and student "7" give "42_7.mp4".
     */
    @Override
    public void onVideoListClick(int pos, RelativeLayout layout_fileDownload, AppCompatImageView img_playIcon, ProgressBar progress_download,
                                 AppCompatTextView txt_progressValue, int parentPosition, ConceptDetail_Adapter.ContentOnClickListener contentOnClickListener,
                                 AppCompatImageView imgMenuIcon) {
        try {
            dialogVideoList.dismiss();
            String videoUrl = vimeoVideoPojo.getData().get(pos).getLink();
            String str_studentId = AppPreferenceManager.getInstance(context).getString("studentId", "");
            startFileDownLoad(progress_download, layout_fileDownload, img_playIcon, txt_progressValue,
                    parentPosition, videoUrl, contentArrayList.get(parentPosition).getContentId() + "_" + str_studentId + ".mp4",
                    contentOnClickListener, imgMenuIcon);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the item at pos in contentArrayList according to its type; nothing happens unless the
     * package status is "sold", and any exception is only printed.
     */
    @Override
    public void onContentClick(int pos) {
        try {
            if (str_packageStatus.equalsIgnoreCase("sold")) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog.cancel();
                }
                // A PDF opens from the local path when its download record has a file length and
                // isDownload is not "false". Otherwise the URL is bucketURL + clientId + "/" +
                // path + "/" + content, with no slash added after bucketURL: "B/", "c", "p" and
                // "f.pdf" give "B/c/p/f.pdf".
                if (contentArrayList.get(pos).getType().equalsIgnoreCase("pdf")) {
                    String url;
                    if (dbHelper.getSingleFileData(contentArrayList.get(pos).getContentId()).getStr_fileLength() != null && !dbHelper.getSingleFileData(contentArrayList.get(pos).getContentId()).getIsDownload().equalsIgnoreCase("false")) {
                        url = dbHelper.getSingleFileData(contentArrayList.get(pos).getContentId()).getStr_filePath();
                    } else {
                        url = AppPreferenceManager.getInstance(context).getString("bucketURL", "")
                                + AppPreferenceManager.getInstance(context).getString("clientId", "") + "/" + contentArrayList.get(pos).getPath().trim() + "/" + contentArrayList.get(pos).getContent().trim();
                    }
                    Intent intent = new Intent(context, Remote_PDF_Activity.class);
                    intent.putExtra("imgUrl", url);
                    intent.putExtra("fileName", contentArrayList.get(pos).getContentName());
                    context.startActivity(intent);

                } else if (contentArrayList.get(pos).getType().equalsIgnoreCase("test")) {
                    // For tests the content field holds the test id; content "15" gives
                    // {"testId":"15"}, which is wrapped by Utils.getRequestDataString before the
                    // request.
                    String getSpecificTest = "{\"testId\":\"" + contentArrayList.get(pos).getContent() + "\"}";
                    getSpecificTestDetail(Utils.getRequestDataString(context, "TEMbl", "getSpecificTestDetail", getSpecificTest));
                } else if (contentArrayList.get(pos).getType().equalsIgnoreCase("video")) {
                    String videoLink;
                    if (dbHelper.getSingleFileData(contentArrayList.get(pos).getContentId()).getStr_fileLength() != null && !dbHelper.getSingleFileData(contentArrayList.get(pos).getContentId()).getIsDownload().equalsIgnoreCase("false")) {
                        videoLink = dbHelper.getSingleFileData(contentArrayList.get(pos).getContentId()).getStr_filePath();
                    } else {
                        // An empty path or "0" means the content field already holds the full
                        // video link, so the bucket URL is skipped.
                        if (!TextUtils.isEmpty(contentArrayList.get(pos).getPath()) && !contentArrayList.get(pos).getPath().equalsIgnoreCase("0")) {
                            videoLink = AppPreferenceManager.getInstance(context).getString("bucketURL", "") + AppPreferenceManager.getInstance(context).getString("clientId", "")
                                    + "/" + contentArrayList.get(pos).getPath().trim() + "/" + contentArrayList.get(pos).getContent();
                        } else {
                            videoLink = contentArrayList.get(pos).getContent();
                        }
                    }
                    if (!TextUtils.isEmpty(videoLink)) {
                        // Vimeo links are played through the server-side player page
                        if (videoLink.contains("vimeo")) {
                            videoLink = AppPreferenceManager.getInstance(context).getString("vimeoPlayerLink", "https://tutoring.example/api/v1/src/controller/videoplay.php?videourl=") + videoLink;
                        }
                        // YouTube links, matched only by the text "youtube" or "youtu.be", go to
                        // the YouTube player with just the extracted video id; local files, bucket
                        // URLs and vimeo player URLs go to VideoPlayerActivity.
                        if (videoLink.contains("youtube") || videoLink.contains("youtu.be")) {
                            Intent youtube = new Intent(context, YoutubeVideoPlayerActivity.class);
                            youtube.putExtra("videoId", new YouTubeHelper().extractVideoIdFromUrl(videoLink));
                            context.startActivity(youtube);
                        } else {
                            Intent intent = new Intent(context, VideoPlayerActivity.class);
                            intent.putExtra("videoLink", videoLink);
                            context.startActivity(intent);
                        }
                    }
                } else if (contentArrayList.get(pos).getType().equalsIgnoreCase("liveStream")) {
                    // Status "0" shows the item's own message, "1" plays the recorded stream if a
                    // VOD URL exists, and "2" asks the server before going live; any other status
                    // does nothing.
                    if (contentArrayList.get(pos).getStatus().equalsIgnoreCase("0")) {
                        Utils.show_Toast(context, contentArrayList.get(pos).getMessage(), 0);
                    } else if (contentArrayList.get(pos).getStatus().equalsIgnoreCase("1")) {
                        if (contentArrayList.get(pos).getVodUrl() != null && !TextUtils.isEmpty(contentArrayList.get(pos).getVodUrl())) {
                            Intent intent = new Intent(context, LiveStreamRecordedActivity.class);
                            intent.putExtra("streamLink", contentArrayList.get(pos).getVodUrl());
                            context.startActivity(intent);
                        } else {
                            Utils.show_Toast(context, getString(R.string.vodUrlError), 0);
                        }
                    } else if (contentArrayList.get(pos).getStatus().equalsIgnoreCase("2")) {
                        String stream_expire = "{\"streamId\":\"" + contentArrayList.get(pos).getStreamCode() + "\"}";
                        liveSteamStartAndExpireDetail(Utils.getRequestDataString(context, "TEMbl", "liveSteamStartAndExpireDetail", stream_expire), contentArrayList.get(pos));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Works out the remote URL the same way onContentClick does for pdf and video; other types
     * keep an empty URL.
     */
    @Override
    public void onDownLoadClick(int pos, RelativeLayout layout_fileDownload, AppCompatImageView img_playIcon, ProgressBar progress_download,
                                AppCompatTextView txt_progressValue, ConceptDetail_Adapter.ContentOnClickListener contentOnClickListener, AppCompatImageView imgMenuIcon) {
        try {
            String url = "";
            if (contentArrayList.get(pos).getType().equalsIgnoreCase("pdf")) {
                url = AppPreferenceManager.getInstance(context).getString("bucketURL", "")
                        + AppPreferenceManager.getInstance(context).getString("clientId", "") + "/" + contentArrayList.get(pos).getPath().trim() + "/" + contentArrayList.get(pos).getContent().trim();
            } else if (contentArrayList.get(pos).getType().equalsIgnoreCase("video")) {
                if (!TextUtils.isEmpty(contentArrayList.get(pos).getPath()) && !contentArrayList.get(pos).getPath().equalsIgnoreCase("0")) {
                    url = AppPreferenceManager.getInstance(context).getString("bucketURL", "") + AppPreferenceManager.getInstance(context).getString("clientId", "") + "/" + contentArrayList.get(pos).getPath().trim() + "/" + contentArrayList.get(pos).getContent();
                } else {
                    url = contentArrayList.get(pos).getContent();
                }
            }
            // Local file name is the content id plus the URL's last path segment, so id "42" with
            // ".../p/f.pdf" gives "42_f.pdf".
            String str_fileName = contentArrayList.get(pos).getContentId() + "_" + url.substring(url.lastIndexOf("/") + 1);
            if (!TextUtils.isEmpty(url) || url.contains("mp4") || url.contains("pdf")) {
                // Non-vimeo URLs download at once. For vimeo, a URL kept in the item's download
                // record is reused; only when there is none is the server asked for download
                // links, which are then offered in a dialog.
                if (!url.contains("vimeo")) {
                    startFileDownLoad(progress_download, layout_fileDownload, img_playIcon, txt_progressValue, pos, url, str_fileName, contentOnClickListener, imgMenuIcon);
                } else {
                    FileDetailPojo fileDetailPojo = dbHelper.getSingleFileData(contentArrayList.get(pos).getContentId());
                    if (fileDetailPojo.getStr_fileUrl() != null && !TextUtils.isEmpty(fileDetailPojo.getStr_fileUrl())) {
                        startFileDownLoad(progress_download, layout_fileDownload, img_playIcon, txt_progressValue, pos, fileDetailPojo.getStr_fileUrl(),
                                fileDetailPojo.getStr_fileName(), contentOnClickListener, imgMenuIcon);
                    } else {
                        String videoLink = "{\"videoLink\":\"" + url + "\"}";
                        getVideoDownloadLinks(Utils.getRequestDataString(context, "TEMbl", "getVideoDownloadLinks", videoLink),
                                contentArrayList.get(pos).getContentName(), layout_fileDownload, img_playIcon, progress_download, txt_progressValue, pos, contentOnClickListener, imgMenuIcon);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Shows a one-item "Delete" popup beside v; the content position is stored as the item's
     * category id string so the listener can recover it.
     */
    @Override
    public void onFileRemoveClick(int position, View v) {
        try {
            TestPowerMenuItem powerMenuItem = new TestPowerMenuItem();
            powerMenuItem.setStr_CategoryId("" + position);
            powerMenuItem.setStr_CategoryName("Delete");
            // 150 dp converted to pixels, for example 300 px at density 2.0.
            final int px = (int) (150f * context.getResources().getDisplayMetrics().density);
            int[] location = new int[2];
            v.getLocationInWindow(location);
            CustomPowerMenu popupMenu = new CustomPowerMenu.Builder<>(context, new TestMenuAdapter())
                    .addItem(powerMenuItem)
                    .setAnimation(MenuAnimation.SHOW_UP_CENTER)
                    .setOnMenuItemClickListener(onIconMenuDeleteClick)
                    .setMenuRadius(10f)
                    .setMenuShadow(10f)
                    .setWidth(px)
                    .setDivider(context.getResources().getDrawable(android.R.drawable.divider_horizontal_bright))
                    .setDividerHeight(1)
                    .setAutoDismiss(true)
                    .build();
            // Placed against the end edge, 25 px in, at the vertical position of v within the
            // window.
            popupMenu.showAtLocation(v, Gravity.END | Gravity.TOP, 25, location[1]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes a downloaded file. The record is read before deleteFileData removes it because its
     * stored file name is needed to find the file in the app-private Education/Download folder.
     */
    private OnMenuItemClickListener<TestPowerMenuItem> onIconMenuDeleteClick = (position, item) -> {
        try {
            FileDetailPojo fileDetailPojo = dbHelper.getSingleFileData(contentArrayList.get(Integer.parseInt(item.getStr_CategoryId())).getContentId());
            dbHelper.deleteFileData(contentArrayList.get(Integer.parseInt(item.getStr_CategoryId())).getContentId());
            File dir = new File(context.getDir("Ghai Chemistry Classes", Context.MODE_PRIVATE), "Education");
            File imgFolder = new File(dir, "Download");
            File file = new File(imgFolder, fileDetailPojo.getStr_fileName());
            if (file.exists()) {
                file.delete();
            }
            // When a topic dialog has been built, the plain index is turned into a sectioned
            // position before notifying; otherwise the plain index is used directly.
            if (mSectionedAdapter != null) {
                int position1 = mSectionedAdapter.positionToSectionedPosition(Integer.parseInt(item.getStr_CategoryId()));
                conceptDetailAdapter.notifyItemChanged(position1);
            } else {
                conceptDetailAdapter.notifyItemChanged(Integer.parseInt(item.getStr_CategoryId()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    };

    /**
     * Each content id gets at most one headless TaskFragment, tagged with that id in the
     * activity's fragment manager. An existing one is handed the row's current views and
     * restarted; without network the method does nothing.
     */
    private void startFileDownLoad(ProgressBar progress_download, RelativeLayout layout_fileDownload, AppCompatImageView img_playIcon, AppCompatTextView txt_progressValue,
                                   int pos, String url, String fileName, ConceptDetail_Adapter.ContentOnClickListener contentOnClickListener, AppCompatImageView imgMenuIcon) {
        try {
            if (Utils.networkAvailable(context)) {
                String id = contentArrayList.get(pos).getContentId();

                TaskFragment taskFragment = (TaskFragment) getActivity().getSupportFragmentManager().findFragmentByTag(id);
                if (taskFragment != null) {
                    taskFragment.updateView(new UpdateLoaderView(progress_download, layout_fileDownload, img_playIcon,
                            txt_progressValue, contentOnClickListener, imgMenuIcon));
                    //fragment already there
                    taskFragment.start(url, fileName, id);
                } else {
                    //no fragment there just create a new one and start downloading
                    if (!(TaskFragment.numberOfRunningTask > 6)) {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        taskFragment = TaskFragment.getInstance(progress_download, layout_fileDownload, img_playIcon,
                                txt_progressValue, url, fileName, id, contentOnClickListener, imgMenuIcon);
                        // Adding under the content id as tag is what lets the findFragmentByTag
                        // lookup above find this task on the next call.
                        fm.beginTransaction().add(taskFragment, id).commit();
                        taskFragment.start(url, fileName, id);
                    } else {
                        Utils.show_Toast(context, "You have reached the maximum permitted simultaneously downloads!", 0);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Without network it opens NoInternetActivity with request code 1501. Otherwise it posts the
     * vimeo link and lists the returned variants in a dialog; the row's views and position travel
     * through the adapter into onVideoListClick.
     */
    private void getVideoDownloadLinks(String videoLink, String str_lectureName,
                                       RelativeLayout layout_fileDownload, AppCompatImageView img_playIcon, ProgressBar progress_download, AppCompatTextView txt_progressValue,
                                       int position, ConceptDetail_Adapter.ContentOnClickListener contentOnClickListener, AppCompatImageView img_menuIcon) {
        try {
            if (!Utils.networkAvailable(context)) {
                gotoActivity(NoInternetActivity.class, 1501);
            } else {
                showProgressDialog();
                Call<VimeoVideo_Pojo> call = ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).getVideoDownloadLinks(videoLink);
                call.enqueue(new Callback<VimeoVideo_Pojo>() {
                    @Override
                    public void onResponse(Call<VimeoVideo_Pojo> call, Response<VimeoVideo_Pojo> response) {
                        // The progress dialog is closed first, so it closes on every response,
                        // including ones with no usable body.
                        dismissProgressDialog();
                        vimeoVideoPojo = response.body();
                        // Retrofit gives a null body for unsuccessful HTTP responses, so those end
                        // silently with no dialog.
                        if (vimeoVideoPojo != null) {
                            AppPreferenceManager.getInstance(context).saveString("ACCESS_TOKEN", vimeoVideoPojo.getACCESS_TOKEN());
                            if (vimeoVideoPojo.getData() != null && !vimeoVideoPojo.getData().isEmpty()) {
                                dialogVideoList = new Dialog(context);
                                dialogVideoList.setContentView(R.layout.dialog_videolist_layout);
                                dialogVideoList.setCancelable(false);
                                dialogVideoList.setCanceledOnTouchOutside(false);
                                dialogVideoList.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                AppCompatTextView txt_videoName = dialogVideoList.findViewById(R.id.txt_videoName);
                                recycler_VideoList = dialogVideoList.findViewById(R.id.recycler_VideoList);
                                AppCompatTextView txt_cancel = dialogVideoList.findViewById(R.id.txt_cancel);
                                txt_videoName.setText(str_lectureName);
                                VideoListItem_Adapter adapter_videoListItem = new VideoListItem_Adapter(context, vimeoVideoPojo.getData(),
                                        myVideoOnClickListener, layout_fileDownload, img_playIcon, progress_download, txt_progressValue, position, contentOnClickListener, img_menuIcon);
                                recycler_VideoList.setHasFixedSize(true);
                                recycler_VideoList.setItemAnimator(new DefaultItemAnimator());
                                recycler_VideoList.setAdapter(adapter_videoListItem);
                                txt_cancel.setOnClickListener(v -> {
                                    dialogVideoList.dismiss();
                                });
                                dialogVideoList.show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<VimeoVideo_Pojo> call, Throwable t) {
                        t.printStackTrace();
                        dismissProgressDialog();
                        // Only timeouts and unknown hosts lead to the no-internet screen; other
                        // failures just close the progress dialog.
                        if (t instanceof SocketTimeoutException || t instanceof UnknownHostException) {
                            gotoActivity(NoInternetActivity.class, 1501);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks the server whether the stream is live. Server status "2" opens LiveStreamActivity with
     * the direct link and stream code from the local content item, not from the response; any
     * other status shows the server message; a non-success result does nothing.
     */
    private void liveSteamStartAndExpireDetail(String jsonData, BuyPackageDetail_Pojo.Content content) {
        try {
            if (!Utils.networkAvailable(context)) {
                gotoActivity(NoInternetActivity.class, 1501);
            } else {
                showProgressDialog();
                Call<LiveStreamPojo> call = ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).liveSteamStartAndExpireDetail(jsonData);
                call.enqueue(new Callback<LiveStreamPojo>() {
                    @Override
                    public void onResponse(Call<LiveStreamPojo> call, Response<LiveStreamPojo> response) {
                        dismissProgressDialog();
                        try {
                            LiveStreamPojo liveStreamPojo = response.body();
                            if (liveStreamPojo != null && liveStreamPojo.getResult().equalsIgnoreCase("success")) {
                                if (liveStreamPojo.getStatus().equalsIgnoreCase("2")) {
                                    if (!TextUtils.isEmpty(content.getStreamLinkDirect())) {
                                        Intent intent = new Intent(context, LiveStreamActivity.class);
                                        intent.putExtra("streamLink", content.getStreamLinkDirect());
                                        intent.putExtra("streamCode", content.getStreamCode());
                                        context.startActivity(intent);
                                    }
                                } else {
                                    Utils.show_Toast(context, liveStreamPojo.getMessage(), 0);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<LiveStreamPojo> call, Throwable t) {
                        t.printStackTrace();
                        dismissProgressDialog();
                        if (t instanceof SocketTimeoutException || t instanceof UnknownHostException) {
                            gotoActivity(NoInternetActivity.class, 1501);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches one test's details; on a "Success" result, ignoring case, the returned access token
     * is saved and the test goes to start_Test.
     */
    private void getSpecificTestDetail(String jsonData) {
        if (!Utils.networkAvailable(context)) {
            gotoActivity(NoInternetActivity.class, 1501);
        } else {
            try {
                showProgressDialog();
                Call<TestSingleResponse> call = ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).getSpecificTestDetail(jsonData);
                call.enqueue(new Callback<TestSingleResponse>() {
                    @Override
                    public void onResponse(Call<TestSingleResponse> call, Response<TestSingleResponse> response) {
                        dismissProgressDialog();
                        try {
                            TestSingleResponse testSingleResponse = response.body();
                            if (testSingleResponse != null && testSingleResponse.getResult().equalsIgnoreCase("Success")) {
                                AppPreferenceManager.getInstance(context).saveString("ACCESS_TOKEN", testSingleResponse.getACCESS_TOKEN());
                                // Multi-attempt and single-attempt tests both go on to start_Test.
                                if (testSingleResponse.getData().getIsMultiAttempt().equalsIgnoreCase("1")) {
                                        start_Test(testSingleResponse);
                                } else {
                                    start_Test(testSingleResponse);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<TestSingleResponse> call, Throwable t) {
                        t.printStackTrace();
                        dismissProgressDialog();
                        if (t instanceof SocketTimeoutException || t instanceof UnknownHostException) {
                            gotoActivity(NoInternetActivity.class, 1501);
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Opens the instructions screen only for a test whose status is "start" or "incomplete" and
     * whose publish flag is "1". An unpublished test shows a fixed notice, and any other status
     * shows the server's message.
     */
    private void start_Test(TestSingleResponse testSingleResponse) {
        try {
            if (testSingleResponse.getData().getStatus().equalsIgnoreCase("start") ||
                    testSingleResponse.getData().getStatus().equalsIgnoreCase("incomplete")) {
                if (testSingleResponse.getData().getPublish().equalsIgnoreCase("1")) {
                    Intent intent = new Intent(context, Instructions.class);
                    intent.putExtra("testName", testSingleResponse.getData().getTestName());
                    intent.putExtra("testId", testSingleResponse.getData().getTestId());
                    intent.putExtra("attemptCount", testSingleResponse.getData().getAttemptedCount());
                    intent.putExtra("randomSequence", testSingleResponse.getData().getRandomSequence());
                    intent.putExtra("testType", testSingleResponse.getData().getTestType());
                    intent.putExtra("testDuration", testSingleResponse.getData().getDuration());
                    context.startActivity(intent);
                } else {
                    Utils.show_Toast(context, "Test is not published by admin", 0);
                }
            } else {
                Utils.show_Toast(context, testSingleResponse.getData().getMessage(), 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
