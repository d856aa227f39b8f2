/*
 * Represents one member entry in a contact tree, built either by Gson from JSON or by the member
 * constructor. Several contact fields are kept as plain values or pulled out of a raw userInfo
 * string the first time they are read, and the result is cached in the field. Calls to online()
 * and offline() forward to the parent item only when the flag actually changes. setStatus turns
 * the status text into the meeting flag that isMeeting reports.
 */
package com.fenvifen.avconsdk.data.bean;

import com.google.gson.annotations.SerializedName;

public class FriendItem extends AvcChatItem {
    @SerializedName("nodeid")
    private String mNodeID;
    private String mDepartName;
    /**
     * Raw text holding tagged values such as <Title>...</Title>. The getters below scan it lazily,
     * and only when their cached field is still null.
     */
    @SerializedName("userinfo")
    private String userInfo;
    private String titleContent;
    private String rankContent;
    private String companyPhoneContent;
    private String homePhoneContent;
    private String mobileContent;
    private String faxnumContent;
    private String voipcode;

    private boolean mIsOnline;
    private int mMeeting;

    public FriendItem() {
        super();
    }

    /**
     * The phone setters ignore null or empty values. A blank argument leaves that field null, so
     * its getter can still fall back to parsing userInfo.
     */
    public FriendItem(String id, String name, String status, String nodeid, String departName, String companyphone, String homephone, String mobile, String voipcode) {
        super(id, name, status, ChatItemType.CHAT_ITEM_MEMBER);
        setmNodeID(nodeid);
        setmDepartName(departName);

        setCompanyPhoneContent(companyphone);
        setHomePhoneContent(homephone);
        setMobileContent(mobile);
        setVoipcode(voipcode);

    }

    @Override
    public void online() {
        // The parent is told only on an offline-to-online change, so repeated online() calls reach
        // it once. Without a parent, only the local flag is set.
        if (!mIsOnline && mParentItem != null) {
            mIsOnline = true;
            mParentItem.online();
        }
        mIsOnline = true;
    }

    @Override
    public void offline() {
        // Mirrors online(): the parent is notified once per online-to-offline change. The meeting
        // flag is cleared only in this branch.
        if (mIsOnline && mParentItem != null) {
            mIsOnline = false;
            mParentItem.offline();
            offMeeting();
        }
        mIsOnline = false;
    }

    @Override
    public boolean isOnline() {
        return mIsOnline;
    }

    @Override
    public void setStatus(String status) {
        super.setStatus(status);
        // status must not be null, because equals is called on it. Exactly "meeting" sets the
        // meeting flag, and any other text clears it.
        if (status.equals("meeting")) {
            onMeeting();
        } else {
            offMeeting();
        }
    }

    public void onMeeting() {
        // Whether or not there is a parent, mMeeting ends as 1. isMeeting reads it as a count
        // greater than zero.
        if (mMeeting == 0 && mParentItem != null) {
            mMeeting = 1;
        }
        mMeeting = 1;
    }

    public void offMeeting() {
        if (mMeeting != 0 && mParentItem != null) {
            mMeeting = 0;
        }
        mMeeting = 0;
    }

    @Override
    public boolean isMeeting() {
        return mMeeting > 0;
    }

    public void setmNodeID(String mNodeID) {
        this.mNodeID = mNodeID;
    }

    public String getmNodeID() {
        return mNodeID;
    }

    public String getmDepartName() {
        return mDepartName;
    }

    public void setmDepartName(String mDepartName) {
        this.mDepartName = mDepartName;
    }

    public String getTitleContent() {
        // Parses only once: later reads return the cached value even if userInfo changes. For
        // "<Title>Eng</Title>", begin = 0+7 = 7 and end = 10, giving "Eng". Only the first pair is
        // used. An opening tag with no closing tag makes indexOf return -1, and substring throws.
        if (userInfo != null && titleContent == null) {
            if (userInfo.contains("<Title>")) {
                int tagBeginAt = userInfo.indexOf("<Title>") + "<Title>".length();
                int tagEndAt = userInfo.indexOf("</Title" + ">");
                titleContent = userInfo.substring(tagBeginAt, tagEndAt);
            }
        }
        return titleContent;
    }

    public void setTitleContent(String titleContent) {
        this.titleContent = titleContent;
    }

    public String getRankContent() {
        // Same parse-once rule as the title. The tags are case-sensitive, so "<rank>" is not found
        // and the result stays null.
        if (userInfo != null && rankContent == null) {
            if (userInfo.contains("<Rank>")) {
                int tagBeginAt = userInfo.indexOf("<Rank>") + "<Rank>".length();
                int tagEndAt = userInfo.indexOf("</Rank" + ">");
                rankContent = userInfo.substring(tagBeginAt, tagEndAt);
            }
        }
        return rankContent;
    }

    public void setRankContent(String rankContent) {
        this.rankContent = rankContent;
    }

    public String getCompanyPhoneContent() {
        // If the constructor already stored a non-empty phone number, userInfo is never consulted
        // for it.
        if (userInfo != null && companyPhoneContent == null) {
            if (userInfo.contains("<CompanyPhone>")) {
                int tagBeginAt = userInfo.indexOf("<CompanyPhone>") + "<CompanyPhone>".length();
                int tagEndAt = userInfo.indexOf("</CompanyPhone" + ">");
                companyPhoneContent = userInfo.substring(tagBeginAt, tagEndAt);
            }
        }
        return companyPhoneContent;
    }

    public void setCompanyPhoneContent(String companyPhoneContent) {
        // A null or empty value is ignored, so this setter cannot clear an existing number.
        if (companyPhoneContent != null && !"".equals(companyPhoneContent)) {
            this.companyPhoneContent = companyPhoneContent;
        }
    }

    public String getHomePhoneContent() {
        if (userInfo != null && homePhoneContent == null) {
            if (userInfo.contains("<HomePhone>")) {
                int tagBeginAt = userInfo.indexOf("<HomePhone>") + "<HomePhone>".length();
                int tagEndAt = userInfo.indexOf("</HomePhone" + ">");
                homePhoneContent = userInfo.substring(tagBeginAt, tagEndAt);
            }
        }
        return homePhoneContent;
    }

    public void setHomePhoneContent(String homePhoneContent) {
        if (homePhoneContent != null && !"".equals(homePhoneContent)) {
            this.homePhoneContent = homePhoneContent;
        }
    }

    public String getMobileContent() {
        if (userInfo != null && mobileContent == null) {
            // This tag is matched in lower case only, "<mobile>...</mobile>".
            if (userInfo.contains("<mobile>")) {
                int tagBeginAt = userInfo.indexOf("<mobile>") + "<mobile>".length();
                int tagEndAt = userInfo.indexOf("</mobile" + ">");
                mobileContent = userInfo.substring(tagBeginAt, tagEndAt);
            }
        }
        return mobileContent;
    }

    public void setMobileContent(String mobileContent) {
        if (mobileContent != null && !"".equals(mobileContent)) {
            this.mobileContent = mobileContent;
        }
    }

    public String getFaxnumContent() {
        if (userInfo != null && faxnumContent == null) {
            if (userInfo.contains("<faxnum>")) {
                int tagBeginAt = userInfo.indexOf("<faxnum>") + "<faxnum>".length();
                int tagEndAt = userInfo.indexOf("</faxnum" + ">");
                faxnumContent = userInfo.substring(tagBeginAt, tagEndAt);
            }
        }
        return faxnumContent;
    }

    /**
     * Unlike the phone setters, this accepts null. Setting null makes the next get parse userInfo
     * again.
     */
    public void setFaxnumContent(String faxnumContent) {
        this.faxnumContent = faxnumContent;
    }

    public String getVoipcode() {
        return voipcode;
    }

    public void setVoipcode(String voipcode) {
        this.voipcode = voipcode;
    }
}
