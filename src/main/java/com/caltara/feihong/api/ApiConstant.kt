package com.caltara.feihong.api

object ApiConstant {
    val SERVICE_HOST = "https://www.app-service.example/"
    val TEST_SERVICE_HOST = "http://203.0.113.10:8081/"
    val DEV_SERVICE_HOST = "http://192.168.1.128:8081/"
    /**
     * Every Api getter in ApiManager builds against HOST, so this one value decides which of the
     * three hosts all requests go to. The JVM property feihong.host, when set, points it elsewhere.
     */
    val HOST = System.getProperty("feihong.host") ?: SERVICE_HOST
    /**
     * The page names below are appended directly, so this base must keep its trailing slash.
     */
    val html_base_url = HOST + "h5/"
    val html_xieyi_url = html_base_url + "userAgreement.html"
    val html_about_url = html_base_url + "aboutUs.html"
    val html_faq_url = html_base_url + "FAQ.html"
    val html_task_url = html_base_url + "myCash.html"
    val html_new_desc_url = html_base_url + "newsPageA.html"
    val html_share_desc_url = html_base_url + "newsPage.html"
    val html_income_read_url = html_base_url + "incomeRead.html"
    val html_invite_url = html_base_url + "inviteLink.html"
    val html_inv_url = html_base_url + "invite.html"
    val html_shade_video_url = html_base_url + "littleVideo.html"

}
