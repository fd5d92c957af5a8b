/*
 * Lists the message kinds with their numeric codes and maps a code back to its kind. BuildFrom
 * compares the code against each constant's value one by one and falls back to Unknow when nothing
 * matches.
 */
package com.midenor.net.message;

public enum NetMessageTypeEnum {

	/**
	 * Returned by BuildFrom for 0 and for any code not listed below.
	 */
	Unknow(0),//未知
	CutMessage(1),//字节流包，分包命令
	CommonResponse(2),//通用应答包


	RegisterUserRequest(10),//注册用户请求
	ChangePasswordRequest(11),//修改密码请求
	FindPasswordRequest(12),//找回密码请求
	LogInRequest(13), // 登录请求包
	LogInResponse(14),//登录应答包
	HeartBeatRequest(15),// 心跳请求包
	HeartBeatReponse(16),//心跳应答包
	KickOffline(17),//踢下线包
	LogoutRequest(18),//登出包

	DownloadResourceRequest(19),//下载资源文件/包
	DownloadBreakResourceRequest(20),//下载资源文件/包，断点续传
	Resource(21),//下载资源列表数据
	VersionQueryRequest(22),//版本查询请求包
	VersionQueryResponse(23),//版本查询返回包
	DownloadNewVersionRequest(24),//下载包
	DownloadBreakNewVersionRequest(25),//断点下载包
	SynchronizeRequest(26),//同步数据
	SynchronizeResponse(27),//同步数据
	AbortDownloadNewVersionRequest(28),//取消下载包
	UserFeadbackRequest(29),//用户反馈
	/**
	 * Codes are not contiguous: 30 and 32 have no kind, so BuildFrom(30) gives Unknow.
	 */
	AcceptResourceDwonloadResponse(31),//收到资源列表
	CouponInfoChanged(33),	//优惠券信息更改
	PushMsg(34),//推送消息
	//建议对话
	SuggestionTalk(35),
	RequestPicVersion(36),//请求图片版本号
	PicVersion(37),//图片版本号
	UserAttributeChanged(38),//用户属性更改，如头像，昵称，手机号码
	UserControlMsg(39), //用户控制  隐藏优惠券或隐藏地址
	
	/**
	 * Negative codes still fit in the single signed type byte, which PicVersionMsg writes with a
	 * (byte) cast.
	 */
	CouponAddLink(-50),
	PurchaseCoddUse(-36),
	CouponInquiryOneCodeDetail(-52),	//根据优惠码，查询优惠券信息
	CouponInquiryOneCodeDetailResponse(-51);	//优惠码查询优惠券信息 返回
		
	private int value = 0;

	private NetMessageTypeEnum(int value) {
		this.value = value;
	}

	public int GetValue() {
		return value;
	}

	/**
	 * Every constant except Unknow has a branch here, so a new constant also needs its own branch
	 * or it decodes as Unknow; codes are unique, so the order of the checks does not matter. E.g.
	 * BuildFrom(-51) gives CouponInquiryOneCodeDetailResponse.
	 */
	public static NetMessageTypeEnum BuildFrom(int value) {
		if (value == CutMessage.GetValue())
			return CutMessage;

		else if (value == CommonResponse.GetValue())
			return CommonResponse;

		else if (value == RegisterUserRequest.GetValue())
			return RegisterUserRequest;

		else if (value == ChangePasswordRequest.GetValue())
			return ChangePasswordRequest;

		else if (value == FindPasswordRequest.GetValue())
			return FindPasswordRequest;

		else if (value == LogInRequest.GetValue())
			return LogInRequest;

		else if (value == LogInResponse.GetValue())
			return LogInResponse;

		else if (value == HeartBeatRequest.GetValue())
			return HeartBeatRequest;

		else if (value == HeartBeatReponse.GetValue())
			return HeartBeatReponse;

		else if (value == KickOffline.GetValue())
			return KickOffline;

		else if (value == LogoutRequest.GetValue())
			return LogoutRequest;

		else if (value == DownloadResourceRequest.GetValue())
			return DownloadResourceRequest;

		else if (value == DownloadBreakResourceRequest.GetValue())
			return DownloadBreakResourceRequest;

		else if (value == Resource.GetValue())
			return Resource;

		else if (value == VersionQueryRequest.GetValue())
			return VersionQueryRequest;

		else if (value == VersionQueryResponse.GetValue())
			return VersionQueryResponse;

		else if (value == DownloadNewVersionRequest.GetValue())
			return DownloadNewVersionRequest;

		else if (value == DownloadBreakNewVersionRequest.GetValue())
			return DownloadBreakNewVersionRequest;

		else if (value == SynchronizeRequest.GetValue())
			return SynchronizeRequest;

		else if (value == SynchronizeResponse.GetValue())
			return SynchronizeResponse;

		else if (value == AbortDownloadNewVersionRequest.GetValue())
			return AbortDownloadNewVersionRequest;

		else if (value == UserFeadbackRequest.GetValue())
			return UserFeadbackRequest;

		else if (value == AcceptResourceDwonloadResponse.GetValue())
			return AcceptResourceDwonloadResponse;

		else if (value == CouponInfoChanged.GetValue())
			return CouponInfoChanged;

		else if (value == PushMsg.GetValue())
			return PushMsg;

		else if (value == SuggestionTalk.GetValue())
			return SuggestionTalk;

		else if (value == RequestPicVersion.GetValue())
			return RequestPicVersion;

		else if (value == PicVersion.GetValue())
			return PicVersion;

		else if (value == UserAttributeChanged.GetValue())
			return UserAttributeChanged;

		else if (value == UserControlMsg.GetValue())
			return UserControlMsg;

		else if (value == CouponAddLink.GetValue())
			return CouponAddLink;

		else if (value == PurchaseCoddUse.GetValue())
			return PurchaseCoddUse;
		else if (value == CouponInquiryOneCodeDetail.GetValue())
			return CouponInquiryOneCodeDetail;
		else if (value == CouponInquiryOneCodeDetailResponse.GetValue())
			return CouponInquiryOneCodeDetailResponse;
		else
			return Unknow;
	}
}
