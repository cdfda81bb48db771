/*
 * Reuses the notice list with the unread endpoint and passes each loaded count, including 0, to a
 * listener that may be unset.
 */
package com.elvidor.hfhp.activity.work.comp_announcement;

/**
 * 公告通知：未查看的公司公告，加载后把条数告诉未读数监听者
 */
public class CompAnnounUnLookFragment extends CompAnnounLookFragment {
    private UnReadNumListener mUnReadNumListener;

    public void setUnReadNumListener(UnReadNumListener unReadNumListener) {
        mUnReadNumListener = unReadNumListener;
    }

    @Override
    protected String listUrl() {
        return "http://app.example/apis/admin-notice/unread-notice";
    }

    @Override
    protected void onLoaded(int count) {
        // With no listener the count is dropped, but the list still shows.
        if (mUnReadNumListener != null) {
            mUnReadNumListener.unReadNumListener(count);
        }
    }

    public interface UnReadNumListener {
        void unReadNumListener(int num);
    }
}
