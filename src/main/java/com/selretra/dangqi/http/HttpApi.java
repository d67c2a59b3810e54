package com.selretra.dangqi.http;

/**
 * 接口地址列表
 */
public class HttpApi {

	/*-------------------登录注册接口------------------------------------*/
	// 获取验证码
	public static String GET_SMS_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/sms/getUserCaptcha.do").toString();
	// 验证用户是否已存在
	public static String CHECK_REGISTER_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/user/checkUserIsExsit.do").toString();
	// 注册
	public static String INIT_LOGO_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/user/registerUser.do").toString();
	// 登录
	public static String LOGO_URL = new StringBuilder().append(HttpUtil.BASE_URL)
			.append("/user/loginUser.do").toString();

	/*-----------------------商家接口--------------------------*/
	// 得到默认商家
	public static String SHOP_INDEX_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/user/index/list.do").toString();
	// 搜索商店
	public static String SHOP_INDEX_SEARCH_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/user/index/search.do").toString();
	// 查找商店
	public static String SHOP_INDEX_FIND_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/user/index/shopFind.do").toString();
	// 商品分类列表
	public static String SHOP_GOODS_TYPE_LIST_URL = new StringBuilder().append(
			HttpUtil.BASE_URL)
			.append("/user/index/findGoodsCatetoryList.do").toString();
	// 商品列表
	public static String SHOP_GOODS_LIST_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/user/index/pageFindGoods.do").toString();
	// 推荐商品
	public static String SHOP_RECOMMEND_GOODS = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/user/index/goodsRecommend.do")
			.toString();
	// 今日特惠
	public static String SHOP_JRTH = new StringBuilder().append(
			HttpUtil.BASE_URL)
			.append("/user/index/pageFindTodayBenefit.do").toString();
	// 通兑商家
	public static String SHOP_SPREAD = new StringBuilder().append(
			HttpUtil.BASE_URL)
			.append("/user/index/pageFindUserShopSpread.do").toString();
	// 招亲
	public static String SHOP_FRIEND_CHENG = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/user/index/pageShopSubject.do")
			.toString();

	/*-----------------------赚钱列表--------------------------*/
	// 用户赚钱
	public static String USER_EARNING_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/userEarning/getUserEarning.do")
			.toString();
	// wifi用户赚钱列表
	public static String USER_WIFI_EARNING_URL = new StringBuilder().append(
			HttpUtil.BASE_URL)
			.append("/userEarning/pageFindWifiEarning.do").toString();
	// 邀请的朋友
	public static String ZHULI_FRIEND_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/userEarning/findInvitedUser.do")
			.toString();

	/*-----------------------朋友--------------------------*/
	// 好友列表
	public static String FRINED_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/userFriend/userFriendList.do")
			.toString();
	// 新朋友
	public static String NEW_FRINED_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/userFriend/getApplyFriends.do")
			.toString();
	// 申请加入好友
	public static String APPLY_FRINED_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/userFriend/applyUserFriend.do")
			.toString();
	// 同意加入好友
	public static String AGREE_FRINED_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/userFriend/agreesUserFriend.do")
			.toString();
	// 删除申请好友
	public static String DEL_NEW_FRINED_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/userFriend/delApplyUserFriend.do")
			.toString();
	// 匹配好友
	public static String MATCH_PHONE_FRINED_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/userFriend/matchFriendTel.do")
			.toString();
	// 模糊查询用户
	public static String LIKE_SEARCH_FRINED_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/userFriend/likeFindUsers.do")
			.toString();

	/*----------------------修改用户----------------------------*/

	// 修改用户头像
	public static String UPDATE_HEAD_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/user/updateHeadImg.do").toString();
	// 修改用户信息
	public static String UPDATE_USER_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/user/updateUser.do").toString();
	// 修改用户密码
	public static String UPDATE_PASSWORD_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/user/updateUserPassword.do").toString();

	/*--------------------赞成相关参数----------------------*/
	// 赞成开始图片
	public static String ZANCHENG_NEW_PICTURE = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/praise/getNewestPraiseImgs.do")
			.toString();
	// 赞成列表
	public static String ZANCHENG_LIST_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/praise/pageFindPraise.do").toString();
	// 赞成评论列表
	public static String ZANCHENG_PINGLUN_LIST_URL = new StringBuilder()
			.append(HttpUtil.BASE_URL).append("/praise/pageFindPraiseComment.do")
			.toString();
	// 发送赞成信息
	public static String SEND_ZANCHENG_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/praise/publishPraise.do").toString();
	// 赞成评论
	public static String PINGLUN_ZANCHENG_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/praise/publishPraiseComment.do")
			.toString();

	// 删除赞成动态
	public static String DEL_ZANCHENG_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/praise/deletePraise.do").toString();

	/*--------------------订单相关参数----------------------*/
	// 订单列表
	public static String ORDER_LIST_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/user/order/orderPage.do").toString();
	// 取消订单
	public static String CANNEL_ORDER_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/user/order/orderCancle.do").toString();
	// 添加订单
	public static String ADD_ORDER_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/user/order/orderAdd.do").toString();
	// 确认订单
	public static String CONFIG_ORDER_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/user/order/confirmBeforePay.do")
			.toString();
	// 查询订单号
	public static String FIND_ORDER_NO_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/user/order/getOrderByNo.do").toString();

	/*--------------------支付宝相关参数----------------------*/
	// 得到支付宝信息
	public static String ALI_PAY_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/api/v2/alipay/in/add.do").toString();
	// 得到支付宝已支付状态
	public static String ALI_PAY_STATE_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/api/v2/alipay/in/state.do").toString();

	/*--------------------微信相关参数----------------------*/
	// 得到微信支付信息
	public static String WX_PAY_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/api/v2/wxpay/in/add.do").toString();
	// 得到微信已支付状态
	public static String WX_PAY_STATE_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/api/v2/wxpay/in/state.do").toString();

	
	/*--------------------信息反馈相关参数----------------------*/
	// 消息反馈
	public static String FEED_BACK_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/suggestion/publishSuggestion.do")
			.toString();
	
	// 检查附近wifi
	public static String CHECK_NEAR_WIFI_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/user/checkNearWifi.do").toString();
	
	// 占领wifi
	public static String ZHANLING_WIFI_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/user/wifiOccuppy.do").toString();
	
	// 再来一波
	public static String AGAIN_MESSAGE = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/push/pushAgian.do").toString();
	// 惊喜列表
	public static String SUPRISE_LIST = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/user/surprised/getUserSurpriseds.do").toString();
	
	// 摇惊喜
	public static String SHAKE_SUPRISE = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/user/surprised/shakeSurprised.do").toString();
	
	// 兑换惊喜申请
	public static String DUIHUAN_SUPRISE_APPLY = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/user/surprised/exchangeSurprised.do").toString();
	
	// 收藏惊喜
	public static String SHOUCHANG_SUPRISE_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/user/surprised/collectSurprised.do").toString();
	
	// 商店订单
	public static String SHOP_ORDER_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/user/order/getMyOrderInShop.do").toString();
	// 商店收藏惊喜
	public static String SHOP_SUPRISE_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/user/surprised/getMySurprisedByShop.do").toString();
	// 商铺相册
	public static String SHOP_PHOTOS_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/shop/getShopPhotos.do").toString();
	
	// 数据拷贝
	public static String COPY_WIFI_URL = new StringBuilder().append(
			HttpUtil.BASE_URL).append("/user/loadWifis.do").toString();
	
	
}
