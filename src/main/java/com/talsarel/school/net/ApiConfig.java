/*
 * Keeps every server address the app uses in static fields, so callers read values such as
 * ApiConfig.loginUrl directly rather than through an object. The platform addresses are non-final
 * and stay null until setDomain runs. That one method rewrites all of them in a fixed order: first
 * domain, then baseUrl, then each endpoint built from baseUrl. The relative paths for the other
 * servers are constants that setDomain never touches. The singleton holds no state of its own and
 * only gives access to setDomain, so setDomain must run before any platform field is read, and
 * again whenever the server changes.
 */
package com.talsarel.school.net;

/**
 * 服务器地址。平台地址(xxxUrl)都是 域名 + 路径：域名是设置 SchoolServiceURL 给 setDomain 的值，
 * 每次 setDomain 都重新拼出全部地址，所以调用方读到的静态字段总是跟着当前域名。
 * 平台接口是 域名/app/模块/名称.action，网页是 域名/app/page/名称.html。
 * xxxPath 是别的服务器上的相对路径，由调用方接在 SchoolApplication.VE_URL、bigDataIp、
 * smartOperationIp、schoolMasterServiceURL 或设备地址后面，不随域名变。
 * ApiUrls(net/api/protocol) 和 protocol.ServerConfig 是它的旧名字，调用方都指向这里。
 */
public class ApiConfig {

	/**
	 * Created on the first getInstance call and reused after that. It carries no instance fields,
	 * because every address lives in the static fields below.
	 */
	private static ApiConfig instance;

	/** 平台域名，例如 http://host:port，不带结尾的 "/"；调用 setDomain 之前为 null */
	public static String domain;
	/** 域名 + "/app/" */
	public static String baseUrl;

	public static String loginUrl, logoutUrl, registerUrl, resetPhoneUrl, resetPwdUrl, sendSmsUrl, updateUserPwdUrl,
			validSmsUrl, validUserUrl, wechatTokenUrl, wechatUserInfoUrl;
	/**
	 * User endpoints under user/. The four friend-list fields differ only by the stu/teacher pair
	 * in their file names; for example, stuTeacherFriendListUrl maps to
	 * stu_teacher_friend_list.action.
	 */
	public static String addFriendUrl, allTeachersUrl, classmateListUrl, classmateStudentUrl, deleteFriendUrl,
			friendsListUrl, myselfUserInfoUrl, searchNearUserUrl, searchPhoneBookUrl, searchStudentUrl,
			searchTeacherUrl, setUserInfoUrl, stuStuFriendListUrl, stuTeacherFriendListUrl,
			teacherStuFriendListUrl, teacherTeacherFriendListUrl, updateUserAuthUrl, updateUserInfoUrl,
			uploadUserPicUrl, userInfoUrl;
	/**
	 * School reference data under school/. subjectUrl, subjectListUrl and subjectSubsetUrl are
	 * three separate actions: subject.action, subject_list.action and subject_subset.action.
	 */
	public static String academyListUrl, baseSchoolYearUrl, initStaticUrl, schoolCourseUrl, schoolListUrl, subjectListUrl,
			subjectSubsetUrl, subjectUrl;
	/**
	 * Building endpoints under building/. classRoomUrl belongs to this module, while the classroom
	 * fields on the next declaration live under classroom/.
	 */
	public static String buildingListUrl, classRoomListByBuildIdUrl, classRoomUrl, teachBuildUrl;
	/**
	 * Classroom endpoints under classroom/. studyRoomByTimePath, declared further down with a Path
	 * suffix, is another action of this same module.
	 */
	public static String blackboardLatestPicUrl, blackboardListUrl, deviceControlAuthorityUrl, gatewayByRoomIdUrl,
			searchStudyRoomUrl, socketInfoByCourseUrl, socketInfoUrl, addressAndPortUrl;
	/**
	 * Course endpoints under course/. helpDetailUrl is grouped here and resolves to
	 * course/help_detail.action, next to stuSendHelpUrl.
	 */
	public static String chooseCourseCollectUrl, chooseCourseUrl, courseAttendanceUrl, courseCharacterUrl, courseDataUrl,
			courseInfoByCollectUrl, courseInfoBySubjectUrl, courseNoticeUrl, courseRegisteredUrl,
			courseSchedUrl, courseStudyingInfoUrl, courseTimeUrl, delCourseNoticeUrl, myAllCourseUrl,
			myCourseUrl, myTeacherCourseUrl, quoteCoursesUrl, sectionCountDataUrl, selectiveCourseStuListUrl,
			selectiveRequiredStuListUrl, simpleCourseCharUrl, stuCourseSchedUrl, stuCourseSchedWeekUrl,
			stuListUrl, stuMyStudyUrl, stuSendHelpUrl, helpDetailUrl, teacherCourseSchedUrl, teacherCourseSchedWeekUrl,
			teacherStatusUrl, teacherStudyPlanUrl, courseCategoryUrl, schoolHistoryUrl;
	/**
	 * Sign-in endpoints under sign/. stuScanSignUrl and stuScanSignBakUrl are two distinct
	 * actions, stu_scan_sign.action and stu_scan_sign_bak.action.
	 */
	public static String courseSignInfoUrl, grantSignUrl, myCourseSignDetailUrl, rollCallAllUrl, signStatusByUserUrl,
			stuAutoSignStatusUrl, stuAutoSignUrl, stuScanSignBakUrl, stuScanSignUrl, stuSignTimeUrl,
			teacherRollCallUrl;
	/**
	 * Course note endpoints under note/. addNotePraiseUrl resolves to note/add_note_praise.action,
	 * with no course_ prefix in its file name.
	 */
	public static String addCourseNoteCommentUrl, addCourseNoteDiscussUrl, addCourseNoteUrl, addNotePraiseUrl,
			courseNoteByCourseIdUrl, courseNoteCommentListUrl, courseNoteDiscussByCourseIdUrl, courseNoteUrl,
			deleteCourseNoteCommentUrl, deleteCourseNoteUrl, userNoteListUrl;
	/**
	 * Work endpoints under work/. The New variants, such as coursePreviewWorkNewUrl and
	 * sendStuHomeWorksNewUrl, are separate actions whose file names end in _new; they are not
	 * query options on the older action.
	 */
	public static String academicDeleteUrl, academicWorkListUrl, academicWorkPageUrl, addCoursePreviewWorkCommentUrl,
			commentAcademicDeleteUrl, commentAcademicListUrl, commentAcademicUrl,
			coursePreviewWorkCommentListUrl, coursePreviewWorkNewUrl, coursePreviewWorkUrl,
			delCoursePreviewWorkCommentUrl, delCoursePreviewWorkUrl, publishCoursePreviewWorkUrl,
			publishWorksUrl, sectionPreviewWorkUrl, sendStuHomeWorksNewUrl, sendStuHomeWorksUrl, uploadWorksUrl,
			zanAcademicUrl;
	/**
	 * Group endpoints under group/. uploadGroupFileUrl is the only upload action in this module.
	 */
	public static String allGroupMsgUrl, courseGroupMsgByTimeUrl, courseGroupMsgUrl, groupListUrl, groupMaxListUrl,
			groupStuListUrl, saveGroupStuUrl, sendGroupMsgUrl, setCourseGroupUrl, stuGroupListDataUrl,
			updateGroupMaxUrl, uploadGroupFileUrl;
	/**
	 * Message and barrage endpoints, all under message/.
	 */
	public static String allMsgUrl, barrageCountUrl, barrageListUrl, msgUploadUrl, processMsgUrl, reqMsgDetailUrl;
	/**
	 * Question endpoints under question/. Unusual words in names such as nanduQuestionByTagUrl and
	 * questionZsdUrl carry over into the file names unchanged: nandu_question_by_tag.action and
	 * question_zsd.action.
	 */
	public static String allQuestionsByUserUrl, allQuestionsUrl, courseListQuestionRecordUrl, courseQuestionUrl,
			nanduQuestionByTagUrl, questionAnswerListUrl, questionByUserUrl, questionByZsdUrl,
			questionRecordAnswerCountUrl, questionRecordByCourseIdUrl, questionZsdUrl, quickResponseStuUrl,
			schoolQuestionUrl, stuQuestionByTagUrl, studentFinishQuickResponseUrl, teacherSendQuestionAskUrl,
			teacherSendQuickResponseUrl, teacherStuCompleteCaseUrl, videoQuestionUrl;
	/**
	 * Exam actions under exam/. The HTML exam pages are not in this group; examHtmlBaseUrl and the
	 * stuExam and teacherExam page fields point under page/ instead.
	 */
	public static String courseExamUrl, courseListExamRecordUrl, createUpdateExamUrl, deleteExamUrl, examByCourseIdUrl,
			examCountNumUrl, examDetailUrl, examRecordByCourseIdUrl, examResultDetailUrl, examStatisticsUrl,
			littleAnswerCardUrl, littleExamAbstrUrl, myExamUrl, quoteExamToCourseUrl, schoolExamUrl,
			shareExamUrl, stuAnswerCardUrl, stuErrorAbstrUrl, stuExamAbstrListByCourseIdUrl, stuExamAbstrUrl,
			stuSaveAnswerZgtUrl, stuSaveQuestionTempAnswerUrl, subjectiveTempAnswerUrl, teacherSendExamAskUrl,
			teacherSendExamUrl;
	/**
	 * Evaluation endpoints under evaluate/, including the file upload action
	 * uploadEvaluateFileUrl.
	 */
	public static String addEvaluateUrl, courseCommentListUrl, deleteEvaluateResUrl, evaluateByUserIdUrl,
			evaluateListByIdUrl, evaluatePagerUrl, evaluateStuListUrl, publishEvaluateUrl,
			teacherCommentListUrl, uploadEvaluateFileUrl;
	/**
	 * Resource endpoints under resource/. uploadPicUrl lives here, unlike uploadUserPicUrl, which
	 * is built under user/.
	 */
	public static String courseResByCourseIdUrl, courseResBySectionIdUrl, courseResListUrl, resByTagUrl, saveResDownLogUrl,
			schoolResUrl, stuDownResUrl, uploadPicUrl;
	/**
	 * Playback endpoints under playback/. updateVideoCutStatusPath, declared below with a Path
	 * suffix, is built in this same module.
	 */
	public static String courseVideoByCourseIdUrl, courseVideoUrl, playbackAndLiveSchedUrl, playbackSchedUrl,
			updateCoursePlayDataUrl;
	public static String soundTypeUrl, tencentMeetingUrl;
	/**
	 * Mini-course endpoints under minicourse/. miniCourseUrlsUrl keeps both words in its name and
	 * resolves to mini_course_urls.action.
	 */
	public static String delMiniCourseUrl, miniCourseUrlsUrl, miniCourseVideoUrl, shareMiniCourseUrl;
	/**
	 * Credit endpoints under integral/, including duibaUrl, which resolves to
	 * integral/duiba.action.
	 */
	public static String duibaUrl, integralByIdAndTypeUrl, integralByTypeUrl, integralListUrl;
	public static String latestSportDataUrl, syncMachineDataUrl, completeDaysUrl;
	/**
	 * Public organisation endpoints under publicorg/, where the module folder is one lowercase
	 * word.
	 */
	public static String addPublicOrgMsgCommentUrl, addPublicOrgMsgUrl, allPublicOrgMsgListUrl, createPublicOrgUrl,
			deletePublicOrgCommentUrl, deletePublicOrgMsgUrl, publicOrgCommentListUrl, publicOrgFansUrl,
			publicOrgInfoUrl, publicOrgListUrl, publicOrgMsgListUrl, updatePublicOrgUrl;
	/**
	 * System endpoints under system/, such as appVersionUrl, timestampUrl and translateUrl.
	 */
	public static String addAppealUrl, addFeedbackUrl, appVersionUrl, articleListUrl, locationFallbackUrl, qxktModuleSetUrl,
			systemVersionUrl, timestampUrl, translateUrl;
	/**
	 * Web pages, not actions: each one is baseUrl + "page/" + name + ".html". curseIndexStudentUrl
	 * and curseIndexTeacherUrl keep that spelling in the field names, but they resolve to
	 * course_index_student.html and course_index_teacher.html.
	 */
	public static String addCourseNoticeWebUrl, curseIndexStudentUrl, curseIndexTeacherUrl, icoursesShareCourseUrl,
			icoursesVideoCourseUrl, integralRulesUrl, lookCourseNoticeWebUrl, privacyPolicyUrl,
			questionResultDetailPageUrl, registrationProtocolUrl, sportAnalyseInfoUrl, stuExamDetailUrl,
			stuExamErrorExplainUrl, stuExamErrorHistoryUrl, stuExamExplainUrl, stuQuestionDetailUrl,
			stuZgtResultUrl, teacherExamDetailUrl, teacherQuestionDetailUrl, voteQuestionResultPageUrl,
			articleDetailUrl;

	// 视频/评价服务器(VE_URL，以 "/" 结尾)上的路径
	public static final String tpkWebservicePath = "webservices/app_tpk.shtml";
	/**
	 * A separate file, app_tpk2.shtml, on the same server as tpkWebservicePath.
	 */
	public static final String tpkWebservicePath2 = "webservices/app_tpk2.shtml";
	/**
	 * Named Url, but like its neighbours it is only a relative path. It already carries
	 * method=getSignTime, so the full address is VE_URL followed by this value.
	 */
	public static final String signTimeWebserviceUrl = "webservices/app_qxkt.shtml?method=getSignTime";
	public static final String liveHomeTypePath = "webservices/app_qxkt.shtml?method=getLiveHomeType";
	public static final String subtitleFilePath = "download.shtml?p=subtitle";
	public static final String resourceUploadPath = "webservices/app_resource.shtml";
	public static final String courseInfoPath = "webservices/app_courseInfo.shtml";
	public static final String coursePreviewPath = "webservices/app_coursePreview.shtml";
	public static final String joinCoursePath = "webservices/app_joinCourse.shtml";
	public static final String onlineCoursePath = "webservices/app_onlineCourse.shtml";
	public static final String myTimeTableDetailPath = "webservices/app_timeTable.shtml";
	/**
	 * Each Alt path names the same file as its partner, but under qxktservices/ instead of
	 * webservices/. Here that is app_timeTable.shtml, also used by myTimeTableDetailPath.
	 */
	public static final String myTimeTableDetailAltPath = "qxktservices/app_timeTable.shtml";
	public static final String openCourseAppPath = "webservices/app_openCourse.shtml";
	public static final String openCourseAppAltPath = "qxktservices/app_openCourse.shtml";
	/**
	 * Four fixed queries on app_openCourse.shtml, each setting one method value. openCourseAppPath
	 * above is the same file with no query.
	 */
	public static final String openCourseListPath = "webservices/app_openCourse.shtml?method=getOpenCourseList";
	public static final String checkOpenCourseInfoPath = "webservices/app_openCourse.shtml?method=checkOpenCourseInfo";
	public static final String saveOpenCourseInfoPath = "webservices/app_openCourse.shtml?method=saveOpenCourseInfo";
	public static final String dormHavingClassPath = "webservices/app_openCourse.shtml?method=getDormHavingClass";
	public static final String evalManageAppPath = "webservices/app_evalManage.shtml";
	/**
	 * The evalManage paths share one file and differ only in the method value: getStuEvalManage,
	 * getTeaEvalManage, getEvalTemplet or getEvalStatusByInfo.
	 */
	public static final String evalManageStuPath = "webservices/app_evalManage.shtml?method=getStuEvalManage";
	public static final String evalManageTeaPath = "webservices/app_evalManage.shtml?method=getTeaEvalManage";
	public static final String evalTempletPath = "webservices/app_evalManage.shtml?method=getEvalTemplet";
	public static final String evalStatusByInfoPath = "webservices/app_evalManage.shtml?method=getEvalStatusByInfo";
	/**
	 * This path and teachingVisitsPath sit under back/ rather than webservices/, as does
	 * commonActionThirdPath.
	 */
	public static final String tqaListenRecordPath = "back/tqa/listenRecord.shtml";
	public static final String teachingVisitsPath = "back/teachingVisits.shtml";
	public static final String photoWallPath = "webservices/app_photoWall.shtml";
	public static final String tcpSocketAltPath = "iclassroom/tcp_scoket.shtml";
	/**
	 * Three paths to commonAction.shtml, under webservices/, qxktservices/ and back/.
	 */
	public static final String commonActionPath = "webservices/commonAction.shtml";
	public static final String commonActionAltPath = "qxktservices/commonAction.shtml";
	public static final String commonActionThirdPath = "back/commonAction.shtml";
	public static final String liveJspPath = "ui/live/jsp/liveList.jsp";

	// 校本服务(schoolMasterServiceURL，以 "/" 结尾)上的路径
	public static final String liveUrlsPath = "app/live/get_live_urls.action";
	public static final String playbackUrlListPath = "app/playback/get_playback_urls.action";

	// 大数据服务(bigDataIp，以 "/" 结尾)上的路径
	public static final String studyDataPath = "api/studyData";
	public static final String studyDataToApiPath = "api/studyDataToApi";
	public static final String studyInfoToApiPath = "api/studyInfoToApi";
	public static final String courseInfoToApiPath = "api/courseInfoToApi";
	public static final String courseVideoInfoToApiPath = "api/courseVideoInfoToApi";
	public static final String courseQuestionInfoToApiPath = "api/courseQuestionInfoToApi";
	public static final String userSignInfoToApiPath = "api/userSignInfoToApi";
	public static final String userLoginInfoToApiPath = "api/userLoginInfoToApi";
	public static final String wrongAnswerToApiPath = "api/wrongAnswerToApi";

	// 智慧运维服务(smartOperationIp)上的路径
	public static final String authorizedPath = "/app/authorized";
	public static final String appTreePath = "/app/appTree";
	public static final String assetInfosPath = "/app/assetInfos";
	public static final String roomIpAndPortPath = "/app/roomIpAndPort";
	public static final String centerControlCommandPath = "/app/centerControlCommand";
	public static final String saveFaultDevicePath = "/app/saveFaultDevice";
	public static final String uploadFaultFilePath = "/app/uploadFaultFile";
	public static final String faultDeviceInfosPath = "/app/faultDeviceInfos";
	public static final String updFaultDeviceStatusPath = "/app/updFaultDeviceStatus";

	// 教室中控设备("http://" + 地址 + ":" + 端口)上的路径
	public static final String qrCodeCtlPath = "/qrCodeCtl";

	// 这些也是平台地址，只是名字以 Path 结尾
	public static String studyRoomByTimePath, updateVideoCutStatusPath;
	/** 考试静态页所在目录，调用方接 "exam_" + 考试 id + ".html?..." */
	public static String examHtmlBaseUrl;
	/** 已带查询串，调用方接 "&id=..." */
	public static String kgtResultUrl;

	/**
	 * Returns the same instance on every call after the first. The instance does nothing but give
	 * access to setDomain.
	 */
	public static ApiConfig getInstance() {
		if (instance == null) {
			instance = new ApiConfig();
		}
		return instance;
	}

	/** 设置平台域名(设置 SchoolServiceURL 或学校记录的地址，结尾的 "/" 去掉)，并由它重新拼出所有平台地址 */
	public void setDomain(String domain) {
		if (domain != null && domain.endsWith("/")) {
			domain = domain.substring(0, domain.length() - 1);
		}
		// Qualified with the class name because the parameter shadows the static field; a bare
		// assignment would only change the local parameter.
		ApiConfig.domain = domain;
		baseUrl = domain + "/app/";

		// Each assignment from here on overwrites the previous value. After a second call with a
		// new domain, every platform field points at the new server; a field read before the first
		// call is still null.
		loginUrl = baseUrl + "account/login.action";
		logoutUrl = baseUrl + "account/logout.action";
		registerUrl = baseUrl + "account/register.action";
		resetPhoneUrl = baseUrl + "account/reset_phone.action";
		resetPwdUrl = baseUrl + "account/reset_pwd.action";
		sendSmsUrl = baseUrl + "account/send_sms.action";
		updateUserPwdUrl = baseUrl + "account/update_user_pwd.action";
		validSmsUrl = baseUrl + "account/valid_sms.action";
		validUserUrl = baseUrl + "account/valid_user.action";
		wechatTokenUrl = baseUrl + "account/wechat_token.action";
		wechatUserInfoUrl = baseUrl + "account/wechat_user_info.action";

		addFriendUrl = baseUrl + "user/add_friend.action";
		allTeachersUrl = baseUrl + "user/all_teachers.action";
		classmateListUrl = baseUrl + "user/classmate_list.action";
		classmateStudentUrl = baseUrl + "user/classmate_student.action";
		deleteFriendUrl = baseUrl + "user/delete_friend.action";
		friendsListUrl = baseUrl + "user/friends_list.action";
		myselfUserInfoUrl = baseUrl + "user/myself_user_info.action";
		searchNearUserUrl = baseUrl + "user/search_near_user.action";
		searchPhoneBookUrl = baseUrl + "user/search_phone_book.action";
		searchStudentUrl = baseUrl + "user/search_student.action";
		searchTeacherUrl = baseUrl + "user/search_teacher.action";
		setUserInfoUrl = baseUrl + "user/set_user_info.action";
		stuStuFriendListUrl = baseUrl + "user/stu_stu_friend_list.action";
		stuTeacherFriendListUrl = baseUrl + "user/stu_teacher_friend_list.action";
		teacherStuFriendListUrl = baseUrl + "user/teacher_stu_friend_list.action";
		teacherTeacherFriendListUrl = baseUrl + "user/teacher_teacher_friend_list.action";
		updateUserAuthUrl = baseUrl + "user/update_user_auth.action";
		updateUserInfoUrl = baseUrl + "user/update_user_info.action";
		uploadUserPicUrl = baseUrl + "user/upload_user_pic.action";
		userInfoUrl = baseUrl + "user/user_info.action";

		academyListUrl = baseUrl + "school/academy_list.action";
		baseSchoolYearUrl = baseUrl + "school/base_school_year.action";
		initStaticUrl = baseUrl + "school/init_static.action";
		schoolCourseUrl = baseUrl + "school/school_course.action";
		schoolListUrl = baseUrl + "school/school_list.action";
		subjectListUrl = baseUrl + "school/subject_list.action";
		subjectSubsetUrl = baseUrl + "school/subject_subset.action";
		subjectUrl = baseUrl + "school/subject.action";

		buildingListUrl = baseUrl + "building/building_list.action";
		classRoomListByBuildIdUrl = baseUrl + "building/class_room_list_by_build_id.action";
		classRoomUrl = baseUrl + "building/class_room.action";
		teachBuildUrl = baseUrl + "building/teach_build.action";

		blackboardLatestPicUrl = baseUrl + "classroom/blackboard_latest_pic.action";
		blackboardListUrl = baseUrl + "classroom/blackboard_list.action";
		deviceControlAuthorityUrl = baseUrl + "classroom/device_control_authority.action";
		gatewayByRoomIdUrl = baseUrl + "classroom/gateway_by_room_id.action";
		searchStudyRoomUrl = baseUrl + "classroom/search_study_room.action";
		socketInfoByCourseUrl = baseUrl + "classroom/socket_info_by_course.action";
		socketInfoUrl = baseUrl + "classroom/socket_info.action";
		addressAndPortUrl = baseUrl + "classroom/address_and_port.action";

		chooseCourseCollectUrl = baseUrl + "course/choose_course_collect.action";
		chooseCourseUrl = baseUrl + "course/choose_course.action";
		courseAttendanceUrl = baseUrl + "course/course_attendance.action";
		courseCharacterUrl = baseUrl + "course/course_character.action";
		courseDataUrl = baseUrl + "course/course_data.action";
		courseInfoByCollectUrl = baseUrl + "course/course_info_by_collect.action";
		courseInfoBySubjectUrl = baseUrl + "course/course_info_by_subject.action";
		courseNoticeUrl = baseUrl + "course/course_notice.action";
		courseRegisteredUrl = baseUrl + "course/course_registered.action";
		courseSchedUrl = baseUrl + "course/course_sched.action";
		courseStudyingInfoUrl = baseUrl + "course/course_studying_info.action";
		courseTimeUrl = baseUrl + "course/course_time.action";
		delCourseNoticeUrl = baseUrl + "course/del_course_notice.action";
		myAllCourseUrl = baseUrl + "course/my_all_course.action";
		myCourseUrl = baseUrl + "course/my_course.action";
		myTeacherCourseUrl = baseUrl + "course/my_teacher_course.action";
		quoteCoursesUrl = baseUrl + "course/quote_courses.action";
		sectionCountDataUrl = baseUrl + "course/section_count_data.action";
		selectiveCourseStuListUrl = baseUrl + "course/selective_course_stu_list.action";
		selectiveRequiredStuListUrl = baseUrl + "course/selective_required_stu_list.action";
		simpleCourseCharUrl = baseUrl + "course/simple_course_char.action";
		stuCourseSchedUrl = baseUrl + "course/stu_course_sched.action";
		stuCourseSchedWeekUrl = baseUrl + "course/stu_course_sched_week.action";
		stuListUrl = baseUrl + "course/stu_list.action";
		stuMyStudyUrl = baseUrl + "course/stu_my_study.action";
		stuSendHelpUrl = baseUrl + "course/stu_send_help.action";
		helpDetailUrl = baseUrl + "course/help_detail.action";
		teacherCourseSchedUrl = baseUrl + "course/teacher_course_sched.action";
		teacherCourseSchedWeekUrl = baseUrl + "course/teacher_course_sched_week.action";
		teacherStatusUrl = baseUrl + "course/teacher_status.action";
		teacherStudyPlanUrl = baseUrl + "course/teacher_study_plan.action";
		courseCategoryUrl = baseUrl + "course/course_category.action";
		schoolHistoryUrl = baseUrl + "course/school_history.action";

		courseSignInfoUrl = baseUrl + "sign/course_sign_info.action";
		grantSignUrl = baseUrl + "sign/grant_sign.action";
		myCourseSignDetailUrl = baseUrl + "sign/my_course_sign_detail.action";
		rollCallAllUrl = baseUrl + "sign/roll_call_all.action";
		signStatusByUserUrl = baseUrl + "sign/sign_status_by_user.action";
		stuAutoSignStatusUrl = baseUrl + "sign/stu_auto_sign_status.action";
		stuAutoSignUrl = baseUrl + "sign/stu_auto_sign.action";
		stuScanSignBakUrl = baseUrl + "sign/stu_scan_sign_bak.action";
		stuScanSignUrl = baseUrl + "sign/stu_scan_sign.action";
		stuSignTimeUrl = baseUrl + "sign/stu_sign_time.action";
		teacherRollCallUrl = baseUrl + "sign/teacher_roll_call.action";

		addCourseNoteCommentUrl = baseUrl + "note/add_course_note_comment.action";
		addCourseNoteDiscussUrl = baseUrl + "note/add_course_note_discuss.action";
		addCourseNoteUrl = baseUrl + "note/add_course_note.action";
		addNotePraiseUrl = baseUrl + "note/add_note_praise.action";
		courseNoteByCourseIdUrl = baseUrl + "note/course_note_by_course_id.action";
		courseNoteCommentListUrl = baseUrl + "note/course_note_comment_list.action";
		courseNoteDiscussByCourseIdUrl = baseUrl + "note/course_note_discuss_by_course_id.action";
		courseNoteUrl = baseUrl + "note/course_note.action";
		deleteCourseNoteCommentUrl = baseUrl + "note/delete_course_note_comment.action";
		deleteCourseNoteUrl = baseUrl + "note/delete_course_note.action";
		userNoteListUrl = baseUrl + "note/user_note_list.action";

		academicDeleteUrl = baseUrl + "work/academic_delete.action";
		academicWorkListUrl = baseUrl + "work/academic_work_list.action";
		academicWorkPageUrl = baseUrl + "work/academic_work_page.action";
		addCoursePreviewWorkCommentUrl = baseUrl + "work/add_course_preview_work_comment.action";
		commentAcademicDeleteUrl = baseUrl + "work/comment_academic_delete.action";
		commentAcademicListUrl = baseUrl + "work/comment_academic_list.action";
		commentAcademicUrl = baseUrl + "work/comment_academic.action";
		coursePreviewWorkCommentListUrl = baseUrl + "work/course_preview_work_comment_list.action";
		coursePreviewWorkNewUrl = baseUrl + "work/course_preview_work_new.action";
		coursePreviewWorkUrl = baseUrl + "work/course_preview_work.action";
		delCoursePreviewWorkCommentUrl = baseUrl + "work/del_course_preview_work_comment.action";
		delCoursePreviewWorkUrl = baseUrl + "work/del_course_preview_work.action";
		publishCoursePreviewWorkUrl = baseUrl + "work/publish_course_preview_work.action";
		publishWorksUrl = baseUrl + "work/publish_works.action";
		sectionPreviewWorkUrl = baseUrl + "work/section_preview_work.action";
		sendStuHomeWorksNewUrl = baseUrl + "work/send_stu_home_works_new.action";
		sendStuHomeWorksUrl = baseUrl + "work/send_stu_home_works.action";
		uploadWorksUrl = baseUrl + "work/upload_works.action";
		zanAcademicUrl = baseUrl + "work/zan_academic.action";

		allGroupMsgUrl = baseUrl + "group/all_group_msg.action";
		courseGroupMsgByTimeUrl = baseUrl + "group/course_group_msg_by_time.action";
		courseGroupMsgUrl = baseUrl + "group/course_group_msg.action";
		groupListUrl = baseUrl + "group/group_list.action";
		groupMaxListUrl = baseUrl + "group/group_max_list.action";
		groupStuListUrl = baseUrl + "group/group_stu_list.action";
		saveGroupStuUrl = baseUrl + "group/save_group_stu.action";
		sendGroupMsgUrl = baseUrl + "group/send_group_msg.action";
		setCourseGroupUrl = baseUrl + "group/set_course_group.action";
		stuGroupListDataUrl = baseUrl + "group/stu_group_list_data.action";
		updateGroupMaxUrl = baseUrl + "group/update_group_max.action";
		uploadGroupFileUrl = baseUrl + "group/upload_group_file.action";

		allMsgUrl = baseUrl + "message/all_msg.action";
		barrageCountUrl = baseUrl + "message/barrage_count.action";
		barrageListUrl = baseUrl + "message/barrage_list.action";
		msgUploadUrl = baseUrl + "message/msg_upload.action";
		processMsgUrl = baseUrl + "message/process_msg.action";
		reqMsgDetailUrl = baseUrl + "message/req_msg_detail.action";

		allQuestionsByUserUrl = baseUrl + "question/all_questions_by_user.action";
		allQuestionsUrl = baseUrl + "question/all_questions.action";
		courseListQuestionRecordUrl = baseUrl + "question/course_list_question_record.action";
		courseQuestionUrl = baseUrl + "question/course_question.action";
		nanduQuestionByTagUrl = baseUrl + "question/nandu_question_by_tag.action";
		questionAnswerListUrl = baseUrl + "question/question_answer_list.action";
		questionByUserUrl = baseUrl + "question/question_by_user.action";
		questionByZsdUrl = baseUrl + "question/question_by_zsd.action";
		questionRecordAnswerCountUrl = baseUrl + "question/question_record_answer_count.action";
		questionRecordByCourseIdUrl = baseUrl + "question/question_record_by_course_id.action";
		questionZsdUrl = baseUrl + "question/question_zsd.action";
		quickResponseStuUrl = baseUrl + "question/quick_response_stu.action";
		schoolQuestionUrl = baseUrl + "question/school_question.action";
		stuQuestionByTagUrl = baseUrl + "question/stu_question_by_tag.action";
		studentFinishQuickResponseUrl = baseUrl + "question/student_finish_quick_response.action";
		teacherSendQuestionAskUrl = baseUrl + "question/teacher_send_question_ask.action";
		teacherSendQuickResponseUrl = baseUrl + "question/teacher_send_quick_response.action";
		teacherStuCompleteCaseUrl = baseUrl + "question/teacher_stu_complete_case.action";
		videoQuestionUrl = baseUrl + "question/video_question.action";

		courseExamUrl = baseUrl + "exam/course_exam.action";
		courseListExamRecordUrl = baseUrl + "exam/course_list_exam_record.action";
		createUpdateExamUrl = baseUrl + "exam/create_update_exam.action";
		deleteExamUrl = baseUrl + "exam/delete_exam.action";
		examByCourseIdUrl = baseUrl + "exam/exam_by_course_id.action";
		examCountNumUrl = baseUrl + "exam/exam_count_num.action";
		examDetailUrl = baseUrl + "exam/exam_detail.action";
		examRecordByCourseIdUrl = baseUrl + "exam/exam_record_by_course_id.action";
		examResultDetailUrl = baseUrl + "exam/exam_result_detail.action";
		examStatisticsUrl = baseUrl + "exam/exam_statistics.action";
		littleAnswerCardUrl = baseUrl + "exam/little_answer_card.action";
		littleExamAbstrUrl = baseUrl + "exam/little_exam_abstr.action";
		myExamUrl = baseUrl + "exam/my_exam.action";
		quoteExamToCourseUrl = baseUrl + "exam/quote_exam_to_course.action";
		schoolExamUrl = baseUrl + "exam/school_exam.action";
		shareExamUrl = baseUrl + "exam/share_exam.action";
		stuAnswerCardUrl = baseUrl + "exam/stu_answer_card.action";
		stuErrorAbstrUrl = baseUrl + "exam/stu_error_abstr.action";
		stuExamAbstrListByCourseIdUrl = baseUrl + "exam/stu_exam_abstr_list_by_course_id.action";
		stuExamAbstrUrl = baseUrl + "exam/stu_exam_abstr.action";
		stuSaveAnswerZgtUrl = baseUrl + "exam/stu_save_answer_zgt.action";
		stuSaveQuestionTempAnswerUrl = baseUrl + "exam/stu_save_question_temp_answer.action";
		subjectiveTempAnswerUrl = baseUrl + "exam/subjective_temp_answer.action";
		teacherSendExamAskUrl = baseUrl + "exam/teacher_send_exam_ask.action";
		teacherSendExamUrl = baseUrl + "exam/teacher_send_exam.action";

		addEvaluateUrl = baseUrl + "evaluate/add_evaluate.action";
		courseCommentListUrl = baseUrl + "evaluate/course_comment_list.action";
		deleteEvaluateResUrl = baseUrl + "evaluate/delete_evaluate_res.action";
		evaluateByUserIdUrl = baseUrl + "evaluate/evaluate_by_user_id.action";
		evaluateListByIdUrl = baseUrl + "evaluate/evaluate_list_by_id.action";
		evaluatePagerUrl = baseUrl + "evaluate/evaluate_pager.action";
		evaluateStuListUrl = baseUrl + "evaluate/evaluate_stu_list.action";
		publishEvaluateUrl = baseUrl + "evaluate/publish_evaluate.action";
		teacherCommentListUrl = baseUrl + "evaluate/teacher_comment_list.action";
		uploadEvaluateFileUrl = baseUrl + "evaluate/upload_evaluate_file.action";

		courseResByCourseIdUrl = baseUrl + "resource/course_res_by_course_id.action";
		courseResBySectionIdUrl = baseUrl + "resource/course_res_by_section_id.action";
		courseResListUrl = baseUrl + "resource/course_res_list.action";
		resByTagUrl = baseUrl + "resource/res_by_tag.action";
		saveResDownLogUrl = baseUrl + "resource/save_res_down_log.action";
		schoolResUrl = baseUrl + "resource/school_res.action";
		stuDownResUrl = baseUrl + "resource/stu_down_res.action";
		uploadPicUrl = baseUrl + "resource/upload_pic.action";

		courseVideoByCourseIdUrl = baseUrl + "playback/course_video_by_course_id.action";
		courseVideoUrl = baseUrl + "playback/course_video.action";
		playbackAndLiveSchedUrl = baseUrl + "playback/playback_and_live_sched.action";
		playbackSchedUrl = baseUrl + "playback/playback_sched.action";
		updateCoursePlayDataUrl = baseUrl + "playback/update_course_play_data.action";

		soundTypeUrl = baseUrl + "live/sound_type.action";
		tencentMeetingUrl = baseUrl + "live/tencent_meeting.action";

		delMiniCourseUrl = baseUrl + "minicourse/del_mini_course.action";
		miniCourseUrlsUrl = baseUrl + "minicourse/mini_course_urls.action";
		miniCourseVideoUrl = baseUrl + "minicourse/mini_course_video.action";
		shareMiniCourseUrl = baseUrl + "minicourse/share_mini_course.action";

		duibaUrl = baseUrl + "integral/duiba.action";
		integralByIdAndTypeUrl = baseUrl + "integral/integral_by_id_and_type.action";
		integralByTypeUrl = baseUrl + "integral/integral_by_type.action";
		integralListUrl = baseUrl + "integral/integral_list.action";

		latestSportDataUrl = baseUrl + "sport/latest_sport_data.action";
		syncMachineDataUrl = baseUrl + "sport/sync_machine_data.action";
		completeDaysUrl = baseUrl + "sport/complete_days.action";

		addPublicOrgMsgCommentUrl = baseUrl + "publicorg/add_public_org_msg_comment.action";
		addPublicOrgMsgUrl = baseUrl + "publicorg/add_public_org_msg.action";
		allPublicOrgMsgListUrl = baseUrl + "publicorg/all_public_org_msg_list.action";
		createPublicOrgUrl = baseUrl + "publicorg/create_public_org.action";
		deletePublicOrgCommentUrl = baseUrl + "publicorg/delete_public_org_comment.action";
		deletePublicOrgMsgUrl = baseUrl + "publicorg/delete_public_org_msg.action";
		publicOrgCommentListUrl = baseUrl + "publicorg/public_org_comment_list.action";
		publicOrgFansUrl = baseUrl + "publicorg/public_org_fans.action";
		publicOrgInfoUrl = baseUrl + "publicorg/public_org_info.action";
		publicOrgListUrl = baseUrl + "publicorg/public_org_list.action";
		publicOrgMsgListUrl = baseUrl + "publicorg/public_org_msg_list.action";
		updatePublicOrgUrl = baseUrl + "publicorg/update_public_org.action";

		addAppealUrl = baseUrl + "system/add_appeal.action";
		addFeedbackUrl = baseUrl + "system/add_feedback.action";
		appVersionUrl = baseUrl + "system/app_version.action";
		articleListUrl = baseUrl + "system/article_list.action";
		locationFallbackUrl = baseUrl + "system/location_fallback.action";
		qxktModuleSetUrl = baseUrl + "system/qxkt_module_set.action";
		systemVersionUrl = baseUrl + "system/system_version.action";
		timestampUrl = baseUrl + "system/timestamp.action";
		translateUrl = baseUrl + "system/translate.action";

		// Page addresses end in .html, and any query they need is added by the caller.
		// kgtResultUrl at the end is the only one built here that already carries a query.
		addCourseNoticeWebUrl = baseUrl + "page/add_course_notice_web.html";
		curseIndexStudentUrl = baseUrl + "page/course_index_student.html";
		curseIndexTeacherUrl = baseUrl + "page/course_index_teacher.html";
		icoursesShareCourseUrl = baseUrl + "page/icourses_share_course.html";
		icoursesVideoCourseUrl = baseUrl + "page/icourses_video_course.html";
		integralRulesUrl = baseUrl + "page/integral_rules.html";
		lookCourseNoticeWebUrl = baseUrl + "page/look_course_notice_web.html";
		privacyPolicyUrl = baseUrl + "page/privacy_policy.html";
		questionResultDetailPageUrl = baseUrl + "page/question_result_detail_page.html";
		registrationProtocolUrl = baseUrl + "page/registration_protocol.html";
		sportAnalyseInfoUrl = baseUrl + "page/sport_analyse_info.html";
		stuExamDetailUrl = baseUrl + "page/stu_exam_detail.html";
		stuExamErrorExplainUrl = baseUrl + "page/stu_exam_error_explain.html";
		stuExamErrorHistoryUrl = baseUrl + "page/stu_exam_error_history.html";
		stuExamExplainUrl = baseUrl + "page/stu_exam_explain.html";
		stuQuestionDetailUrl = baseUrl + "page/stu_question_detail.html";
		stuZgtResultUrl = baseUrl + "page/stu_zgt_result.html";
		teacherExamDetailUrl = baseUrl + "page/teacher_exam_detail.html";
		teacherQuestionDetailUrl = baseUrl + "page/teacher_question_detail.html";
		voteQuestionResultPageUrl = baseUrl + "page/vote_question_result_page.html";
		articleDetailUrl = baseUrl + "page/article_detail.html";

		// These two fields are full platform addresses like the ones above, built in the
		// classroom/ and playback/ modules. They are not relative like the constant Path fields.
		studyRoomByTimePath = baseUrl + "classroom/study_room_by_time.action";
		updateVideoCutStatusPath = baseUrl + "playback/update_video_cut_status.action";
		examHtmlBaseUrl = baseUrl + "page/exam/";
		// Already carries machineType=phone as its first parameter, so an id follows as "&id=5",
		// giving ".../app/page/kgt_result.html?machineType=phone&id=5".
		kgtResultUrl = baseUrl + "page/kgt_result.html?machineType=phone";
	}
}
