/*
 * Holds the addresses of every remote endpoint the app calls, each built once during class
 * initialization by joining one of three base hosts with a fixed path. IP_MAIN backs the bus,
 * line, station and portal actions, IP_MAP backs the map and network analysis services, and
 * IP_CUSTOMBUS backs the login, shuttle, charter, ticket and order actions. The endpoint fields
 * are public and non-final, so assigning one replaces only that address and leaves the bases and
 * all other fields unchanged.
 */
package com.belmedor.areabusassistant.util;

/**
 * @Description:服务器url
 */
public class ServerURL {
    /**服务器地址, 可由系统属性 areabus.ip_main 指定*/
    public static final String IP_MAIN=System.getProperty("areabus.ip_main", "http://203.0.113.10:17001");
    /**
     * Fixed map service base with no property override; the map, POI, transfer and path fields
     * above append their service paths to it.
     */
    public static final String IP_MAP="http://203.0.113.20:10521/iserver/services";
    /**
     * Base for the custom bus actions that follow, given as HTTPS with no trailing slash, since
     * every path joined to it starts with "/".
     */
    public static final String IP_CUSTOMBUS= "https://custombus-host.example";

    //地图URl
    public static String url_map = IP_MAP + "/map-mongodb/rest/maps/China";
    //查周边 查询POI
    public static String url_getpoilike = IP_MAP + "/data-TrafficAnalystPOI/rest/data";
    //排乘
    public static String url_mapTraffic = IP_MAP + "/traffictransferanalyst-TM500118/restjsr/traffictransferanalyst/transferNetwork-TM500118";
    //查路
    public static String url_excutePath = IP_MAP + "/transportationanalyst-TM500118/rest/networkanalyst/RoadNetwork@TM500118";
    //查询当前城市POI
    public static String url_poisearch = IP_MAP + "/map-China2014spr/rest/maps/China";
    //POI转换地址
    public static String url_poitoAddress = IP_MAP + "/map-TrafficAnalystPOI/rest/maps/TrafficAnalystPOI";

    public static String url_update = IP_MAIN + "/WifiMobileLbs/lbs/portal!getApp.action";
    /**
     * Uses the WifiBusInterface context path like the bus and line fields, unlike url_update,
     * url_news and url_loadImage, which use WifiMobileLbs.
     */
    public static String url_feedBack = IP_MAIN + "/WifiBusInterface/transfer/guest!sendMsg.action";
    //车辆自身信息查询
    public static String url_queryBusRunMsg = IP_MAIN + "/WifiBusInterface/transfer/bus!queryBusRunMsg.action";
    /**
     * Belongs to the same bus action group as url_queryBusRunMsg and url_getBusWaiting.
     */
    public static String url_naoling = IP_MAIN + "/WifiBusInterface/transfer/bus!getBusCome.action";
    /**
     * The fields from here through url_getLine call actions of the line group, except
     * url_getStationLike, url_getStationLikeMore and url_getNearStation, which call the station
     * group.
     */
    public static String url_getComfortLine = IP_MAIN + "/WifiBusInterface/transfer/line!getComfortLine.action";
    public static String url_getAllLines = IP_MAIN+"/WifiBusInterface/transfer/line!getAllLines.action";
    public static String url_getLineLike = IP_MAIN+"/WifiBusInterface/transfer/line!getLineLike.action";
    /**
     * Callers choose between this action and url_getStationLikeMore, which differs only in the
     * action name.
     */
    public static String url_getStationLike = IP_MAIN+"/WifiBusInterface/transfer/station!getStationLike.action";
    public static String url_getStationLikeMore = IP_MAIN+"/WifiBusInterface/transfer/station!getStationLikeMore.action";
    /**
     * Forms a pair with url_getNearStation, one for the line group and one for the station group.
     */
    public static String url_getNearLine = IP_MAIN+"/WifiBusInterface/transfer/line!getNearLine.action";
    public static String url_getNearStation = IP_MAIN+"/WifiBusInterface/transfer/station!getNearStation.action";
    /**
     * Both url_getLineAll and url_getLine end in line actions that differ only in name.
     */
    public static String url_getLineAll = IP_MAIN+"/WifiBusInterface/transfer/line!getLineAll.action";
    public static String url_getLine = IP_MAIN+"/WifiBusInterface/transfer/line!getLine.action";
    //上车发车信息
    public static String url_getBusWaiting = IP_MAIN+"/WifiBusInterface/transfer/bus!getBusWaiting.action";
    //附近运营班车信息
    public static String url_getAway = IP_MAIN+"/WifiBusInterface/transfer/line!getAway.action";
    //路况查询
    public static String url_queryRoadState = IP_MAIN+"/WifiBusInterface/transfer/bus!queryRoadState.action";

    /**
     * Opens the news list under the same portal action group as url_update.
     */
    public static String url_news = IP_MAIN+"/WifiMobileLbs/lbs/portal!toNewsList.action";
    /**
     * Already carries the query string "?type=1", so any further parameter must be appended with
     * "&", as in "...getImages.action?type=1&page=2".
     */
    public static String url_loadImage = IP_MAIN+"/WifiMobileLbs/lbs/portal!getImages.action?type=1";

    /*
     * 自定义巴士
     * */
    //登录
    public static String url_login = IP_CUSTOMBUS+"/dzgj/interface/login!login.action";
    //注册
    public static String url_regist = IP_CUSTOMBUS+"/dzgj/interface/login!register.action";
    //招募中的班车列表
    public static String url_getRecruitLines = IP_CUSTOMBUS+"/dzgj/interface/shuttleBus!queryZMZopenLine.action";
    //行程班车列表
    public static String url_getTempLines = IP_CUSTOMBUS+"/dzgj/interface/shuttleBus!lineTempQuery.action";
    //拼缺时查询行程班车详情
    public static String url_getTempLinesDetail = IP_CUSTOMBUS+"/dzgj/interface/shuttleBus!queryLineTempById.action";
    //推荐页面运营班车列表
    public static String url_getOpenedLines_tuijian = IP_CUSTOMBUS+"/dzgj/interface/shuttleBus!queryYkOpenLine.action";
    //招募中的班车列表
    public static String url_getRecruitLines_tuijian = IP_CUSTOMBUS+"/dzgj/interface/shuttleBus!queryZMOpenLine.action";
    //推荐班车详情
    public static String url_getLineDetail = IP_CUSTOMBUS+"/dzgj/interface/shuttleBus!lxDetailList.action";
    //营客通开通线路列表
    public static String url_getOpenLines = IP_CUSTOMBUS+"/dzgj/interface/shuttleBus!queryYKTopenLine.action";
    //用户登录信息查询
    public static String url_getUserByUserInfo = IP_CUSTOMBUS+"/dzgj/interface/login!queryCustomer.action";
    //用户个人资料更新
    public static String url_updateUser = IP_CUSTOMBUS+"/dzgj/interface/login!editCustomer.action";
    //修改密码
    public static String url_updatePassword = IP_CUSTOMBUS+"/dzgj/interface/login!updatePassword.action";
    //重置密码
    public static String url_resetpsw = IP_CUSTOMBUS+"/dzgj/interface/login!retrievePassword.action";
    //班车拼缺
    public static String url_merge = IP_CUSTOMBUS+"/dzgj/interface/shuttleBus!merge.action";
    //查询个人预定
    public static String url_queryOrders = IP_CUSTOMBUS+"/dzgj/interface/personalCenter!toOrder.action";

    //包车预定列表
    public static String url_getGrouporderOrder = IP_CUSTOMBUS+"/dzgj/interface/charteredBus!getGrouporderOrder.action";
    //包车预定详情
    public static String url_getGrouporderOrderInfo = IP_CUSTOMBUS+"/dzgj/interface/charteredBus!getGrouporderOrderInfo.action";
    //服务票查询
    public static String getTicket = IP_CUSTOMBUS+"/dzgj_back/interface/ticket!getTicket.action";
    //订车须知
    public static String url_announcement = IP_CUSTOMBUS+"/dzgj/interface/notices!mobileFwzzQuery.action";
    //通知公告
    public static String url_notice = IP_CUSTOMBUS+"/dzgj/interface/notices!mobileTzggQuery.action";
    //个性定制点
    public static String url_toCharteredBus = IP_CUSTOMBUS+"/dzgj/interface/charteredBus!toCharteredBus.action";
    //班车拼缺付款
    public static String url_order = IP_CUSTOMBUS+"/dzgj/interface/linePay!toMobile.action";
    /**
     * Calls the order view in the shuttleBus group, separate from url_queryOrders, which calls the
     * personalCenter group.
     */
    public static String url_myorders = IP_CUSTOMBUS+"/dzgj/interface/shuttleBus!toMobileOrder.action";
    //国内获取短信验证码
    public static String url_chinaSms = IP_CUSTOMBUS+"/dzgj/interface/login!smsyzm.action";
    /**
     * Another SMS code action in the login group, called by a different action name than
     * url_chinaSms.
     */
    public static String url_findpswSms = IP_CUSTOMBUS+"/dzgj/interface/login!retrieveSysYzm.action";

    /**
     * Looks up a single order in the personalCenter group, the same group url_queryOrders uses.
     */
    public static String url_queryOrderByCorderNo = IP_CUSTOMBUS+"/dzgj/interface/personalCenter!queryOrderByCorderNo.action";

    //CHARTR_BUS包车预定查询自定义巴士
    public static String url_getCharteredBus = IP_CUSTOMBUS+"/dzgj/interface/charteredBus!getCharteredBus.action";
    //CHARTR_BUS包车预定自定义巴士
    public static String url_addGrouporder = IP_CUSTOMBUS+"/dzgj/interface/charteredBus!addGrouporder.action";
    //取扫描返回图片
    public static String url_getImgPathById = IP_CUSTOMBUS+"/dzgj/interface/charteredBus!getImgPathById.action";
    //向cms提供的线路查询接口
    public static String url_lineSearch = IP_CUSTOMBUS+"/dzgj/interface/shuttleBus!search.action";
    //询点信息查询
    public static String url_listStreet = IP_CUSTOMBUS+"/dzgj/interface/shuttleBus!listStreet.action";
    //电话信息查询
    public static String url_getTel = IP_CUSTOMBUS+"/dzgj/interface/shuttleBus!getTel.action";



}
