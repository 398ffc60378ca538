package com.xm.sdk.struct;

/**
 * Command codes sent from the app to the device. Values are not contiguous and GET/SET pairs do
 * not follow one order: in several pairs SET is the odd value (e.g. 329/328, 331/330) while others
 * put SET first (325/326, 355/356). Look up each constant by name instead of deriving one from its
 * partner.
 */
public class APPToDevS {

    /**
     * Codes in the 1004..1006 range share space with the 1000..1003 reset and version commands
     * below; new codes must not reuse any value already assigned.
     */
    public static final int xMP2L_CMD_GATEWAP_UPDATA = 1004;            //升级

    public static final int xMP2L_CMD_GATEWAP_REGISTER = 1005;            //注册/绑定网关

    public static final int xMP2L_CMD_TRANSPARENT_CHANNEL = 1006;        //透传信息命令

    public static final int xMP2P_CMD_DEVINFO = 100;                //设备信息命令

    public static final int xMP2P_CMD_GET_BATTERY = 101;

    public static final int xMP2P_CMD_SDINFO = 102;                    //TF卡信息命令

    public static final int xMP2P_CMD_CAMERAINFO = 103;                //摄像头信息命令



    public static final int xMP2P_CMD_GET_RECORDTIME = 104;                //录像时间信息命令

    public static final int xMP2P_CMD_GET_MDETECTPARAM = 105;                //侦测参数信息命令

    public static final int xMP2P_CMD_MDETECTINFO = 106;                //侦测信息命令

    public static final int xMP2P_CMD_GET_ARMINGINFO = 107;                //布防信息命令	

    public static final int xMP2P_CMD_GET_ARMINGSTATUS = 108;            // Login、ON/OFF、ARMIN/DISARM ->Use local encryption/decryption

    public static final int xMP2P_CMD_GET_MIRRORMODE = 109;            // Getting Mirror Mode

    public static final int xMP2P_CMD_GET_IRMODE = 110;				  // Getting light sensing

    public static final int xMP2P_CMD_GET_PIRCTRL = 111;			  // Get Human Body Inductive Switch

    public static final int xMP2P_CMD_GET_PIRSENSITIVITY = 112;	  // Access to Human Body Inductive Sensitivity

    public static final int xMP2P_CMD_GET_CAMERA_LOCK= 113;       //USING SHARE_KEY  thing lok IDR

    public static final int xMP2P_CMD_GET_GATEWAY_LOCK= 114;       //USING MASTER_KEY  thing lok IDR

    public static final int xMP2P_CMD_GET_UPDATE_STATUS= 115;         //MCU and Camera update status



    /**
     * Session and media control codes 1..29; 41..44 follow later in the file, so this block is not
     * the full low range.
     */
    public static final int xMP2P_CMD_LOGIN = 1 ;
    public static final int xMP2P_CMD_OPENVIDEO = 2 ;
    public static final int xMP2P_CMD_CLOSEVIDEO = 3 ;
    public static final int xMP2P_CMD_OPENMIC = 4 ;
    public static final int xMP2P_CMD_CLOSEMIC = 5 ;
    public static final int xMP2P_CMD_OPENSPEAKER = 6 ;
    public static final int xMP2P_CMD_CLOSESPEAKER = 7 ;
    public static final int xMP2P_CMD_OPENAUDIO = 8 ;
    public static final int xMP2P_CMD_CLOSEAUDIO = 9 ;
    public static final int xMP2P_CMD_OPENTALK = 10 ;
    public static final int xMP2P_CMD_CLOSETALK = 11 ;
    public static final int xMP2P_CMD_SET_OPT_CHANNEL = 12 ;		//0x0c 16-bit port response
    public static final int xMP2P_CMD_SET_VIDEO_RESOLUTION = 13 ;
    public static final int xMP2P_CMD_GET_WIFILIST = 14 ;			//0x0e
    public static final int xMP2P_CMD_GET_SCENE_MODE = 15 ;		    //Get Scene Mode

    public static final int xMP2P_CMD_SET_SCENE_MODE = 16 ;		    //Set Scene Mode

    public static final int xMP2P_CMD_SET_CAMERA_ON = 17 ;          // Power on and off

    public static final int xMP2P_CMD_GET_CAMERA_OFF = 18 ;         // Get Power Information

    public static final int xMP2P_CMD_SET_CAMERA_COMPANY_LOGO = 19 ;	// Set Machine ID

    public static final int xMP2P_CMD_GET_CAMERA_COMPANY_LOGO = 20 ;	// Get Machine ID

    public static final int xMP2P_CMD_SET_CAMERA_ALARM_VOL = 21 ;   	// Forced broadcast of alarm voice tones

    public static final int xMP2P_CMD_GET_CAMERA_ALARM_VOL = 22 ;  	//  Forced Broadcast of Access to Alarm Voice Tones 点击事件的声音状态
    public static final int xMP2P_CMD_SET_OPTION_SD_CARD = 23 ;  	//  Operating TFCARD
    public static final int xMP2P_CMD_GET_CAMERA_WORK_MODE = 24 ;  	//  Access to nightlight mode

    public static final int xMP2P_CMD_SET_CAMERA_WORK_MODE = 25 ;  	//    Nightlight Mode Setting
    public static final int xMP2P_CMD_PUT_GATEWAY_CAMERA = 26 ;  	//  Get camera goes to gateway operation

    public static final int xMP2P_CMD_SET_CAMERA_SPOTLIGHT_CTRL = 27 ;  	//  Operation of camera spotlight remote control

    public static final int xMP2P_CMD_SET_CAMERA_SPOTLIGHT = 28 ;  	//    Set camera spotlight

    public static final int xMP2P_CMD_CTRL_MQTT = 29 ;  	//      Operate the MQTT subscription for setting the camera

    /**
     * Values from 325 up to 386 continue the 300-series settings block further down, which ends at
     * 324.
     */
    public static final int xMP2P_CMD_SET_AUDIOVOL = 325 ;  // Setting the volume of the alarm

    public static final int xMP2P_CMD_GET_AUDIOVOL = 326 ;

    public static final int xMP2P_CMD_SET_LEDCTRL = 329 ;  //Setting up audio and visual lights

    public static final int xMP2P_CMD_GET_LEDCTRL = 328 ;  // Obtaining audio and visual lights

    public static final int xMP2P_CMD_SET_ALARMTIME = 331 ;  //Setting Alarm Time

    public static final int xMP2P_CMD_GET_ALARMTIME = 330 ;  // Alarm Time

    public static final int xMP2P_CMD_SET_RECAIFLAG = 333 ;  // Setting the flag bit of AI recording

    public static final int xMP2P_CMD_GET_RECAIFLAG = 332 ;  //Getting the AI recording flag

    public static final int xMP2P_CMD_SET_CIRCFLAG = 335 ;  //Setting the looping flag

    public static final int xMP2P_CMD_GET_CIRCFLAG = 334 ;  //Obtaining the looping flag

    public static final int xMP2P_CMD_SET_SADTHR = 337 ;  //Setting the threshold for continuous recording of GM detection alarms

    public static final int xMP2P_CMD_GET_SADTHR = 336 ;  // Getting the threshold for continuous recording of GM detection alarms

    public static final int xMP2P_CMD_SET_RECFILETIME = 339 ;  // Setting file time

    public static final int xMP2P_CMD_GET_RECFILETIME = 338 ;  //Getting file time

    public static final int xMP2P_CMD_SET_VIDEOCSCATTR = 341 ;  // Setting of Color, Saturation, Contrast Curve

    public static final int xMP2P_CMD_GET_VIDEOCSCATTR = 340 ;  //Getting Color, Saturation, Contrast Curve

    public static final int xMP2P_CMD_SET_RECMODE = 343 ;  // Alarm Recording

    public static final int xMP2P_CMD_GET_RECMODE = 342 ;

    public static final int xMP2P_CMD_SET_PLANALARM = 345 ;  //Scheduled Alarm Arming and Unarming

    public static final int xMP2P_CMD_GET_PLANALARM = 344 ;

    public static final int xMP2P_CMD_SET_IFOSDDISPLAY = 347 ;  //Setting OSD display

    public static final int xMP2P_CMD_GET_IFOSDDISPLAY = 346 ;  //Getting OSD Display

    public static final int xMP2P_CMD_SET_LIGHTMODE = 349 ;  //Setting up spotlight mode

    public static final int xMP2P_CMD_GET_LIGHTMODE = 348 ;

    public static final int xMP2P_CMD_CTR_LIGHT = 350 ;

    public static final int xMP2P_CMD_GET_LIGHTSTATUS = 351 ;  //Obtaining the light spot status of the camera

    public static final int xMP2P_CMD_SET_ALARMSOUNDSTATUS = 353 ;  //Camera alarm enable flag

    public static final int xMP2P_CMD_GET_ALARMSOUNDSTATUS = 352 ;  //Obtain the alarm enable flag of the camera

    public static final int xMP2P_CMD_SET_VIDEO_FRAME_RATE = 355 ;  //Set camera frame rate

    public static final int xMP2P_CMD_GET_VIDEO_FRAME_RATE = 356 ;  //Getting camera frame rate

    public static final int xMP2P_CMD_SET_PRES_BUTTON_LED = 358 ;  //Set the press button LED

    public static final int xMP2P_CMD_GET_PRES_BUTTON_LED = 357 ;  //Get the press button LED

    /**
     * These two constants start with an upper-case X, unlike most others; callers must use the
     * exact name.
     */
    public static final int XMP2P_CMD_GET_TAMPER_ALARM = 359 ;  //Tamper-proof device trigger alarm

    public static final int XMP2P_CMD_SET_TAMPER_ALARM = 360 ;  //Operating Tamper-proof Device Alarms

    public static final int xMP2P_CMD_GET_DEVICE_SOUND_STATUS = 361 ;  //Obtain the off state of the device

    public static final int xMP2P_CMD_SET_DEVICE_SOUND_STATUS = 362 ;  //Setting Device off state

    public static final int xMP2P_CMD_GET_AUTO_ANSWER = 364 ;  //Camera call answering and mute status

    public static final int xMP2P_CMD_SET_AUTO_ANSWER = 363 ;  //Camera operation for automatically answering calls and mute status

    public static final int xMP2P_CMD_GET_CAMERA_SOUND_STATUS = 365 ;  //Obtain mute status of IOT camera multisound channels

    public static final int xMP2P_CMD_SET_CAMERA_SOUND_STATUS = 366 ;  //Setting Mute Status of IOT Camera Multisound Channels

    public static final int xMP2P_CMD_SET_DSP_VOL = 367 ;  //Setting Talkback Volume

    public static final int xMP2P_CMD_GET_DSP_VOL = 368 ;  //Access to talkback volume

    public static final int xMP2P_CMD_GET_AI_FILTER = 369 ;  //Get AI filtration

    public static final int xMP2P_CMD_SET_AI_FILTER = 370 ;  //Turn on AI filtration

    public static final int xMP2P_CMD_SET_GRAVITY_SENSOR = 371 ;  //Gravity Sensing Alarm

    public static final int xMP2P_CMD_SET_MAGNET_SENSOR = 372 ;  //Magnetic Door Sensing Alarm

    public static final int xMP2P_CMD_SYNC_DOOR_VOICE = 373 ;  //Synchronize door noise

    public static final int xMP2P_CMD_SET_QUICK_VOICE = 374 ;  //Set Quick Reply

    public static final int xMP2P_CMD_SET_CONNECT_WIFI_STATUS = 375 ;  //Set the Wi Fi status of the connected cat's eye

    public static final int xMP2P_CMD_GET_CAMERA_LIST = 376 ;  //Obtain a list of binding cat eyes


    public static final int xMP2P_CMD_SET_DEVICE_MIC_VOL = 377 ;  //Set the volume of the device

    public static final int xMP2P_CMD_SET_DEVICE_SHAKING = 378 ;  //Sensitivity settings for shaking the device

    public static final int xMP2P_CMD_QUICK_REPLY_UPDATE = 379 ;  //Synchronous quick reply device

    public static final int xMP2P_CMD_QUICK_REPLY_PLAY = 380 ;  //Play quick reply

    /**
     * Doorbell codes 381..386 also use the upper-case X prefix.
     */
    public static final int XMP2P_CMD_SET_DINGTONE_MODEL = 381 ;  //Set doorbell mode

    public static final int XMP2P_CMD_SET_DINGTONE_VOICE_TYPE = 382 ;  //Set the voice type of the doorbell

    public static final int XMP2P_CMD_SET_DINGTONE_VOLUME = 383 ;  //Set doorbell volume

    public static final int XMP2P_CMD_SET_DINGTONE_BELL_REFRESH = 384 ;  //Notification for updating or deleting door ringing file

    public static final int XMP2P_CMD_SET_DINGTONE_CHECK_UPDATES = 385 ;  //Check for updates

    public static final int XMP2P_CMD_SET_DINGTONE_DELETE = 386 ;  //Delete door bell file


    /**
     * 121..131 sit between the 116..120 playback codes and the 300 block; 122 is assigned among
     * the playback commands below, so 121..131 is not free space.
     */
    public static final int xMP2P_CMD_GET_CAMERA_SIGNAL = 123 ;            //get signal

    public static final int xMP2P_CMD_GET_SESSION_NUM = 121 ;            //get session num

    public static final int xMP2P_CMD_GET_USB_STATUS = 124 ;            //get usb status

    public static final int xMP2P_CMD_DELETE_DEVICE = 125 ;                // IOT,udp
    public static final int xMP2P_CMD_SET_RADAR_SEN = 126 ;                //set radar sensitivity
    public static final int xMP2P_CMD_SET_WIDE_DYNA_RANGE = 127 ;
    public static final int xMP2P_CMD_SET_POWER_FREQ = 128 ;              // SET RD POWERFREQ
    public static final int xMP2P_CMD_SET_VOICE_CODE = 129 ;              // SET 4G CODE
    public static final int xMP2P_CMD_GET_DSP_STATUS = 130 ;              // GET RD WORK MODE
    public static final int xMP2P_CMD_SET_CHARGE_MODE = 131 ;             // SET RD WORKMODE



    public static final int xMP2P_CMD_SET_LANGUAGE = 300 ;
    public static final int xMP2P_CMD_CHANGE_PASSWD = 301 ;
    public static final int xMP2P_CMD_FORMAT_STORAGE = 302 ;
    public static final int xMP2P_CMD_SET_RECORDTIME = 303 ;
    public static final int xMP2P_CMD_SET_MDETECTPARAM = 304 ;
    public static final int xMP2P_CMD_SET_BITRATE = 306 ;
    /**
     * 305 and 306 are declared out of order; the values, not the declaration order, are what is
     * sent.
     */
    public static final int xMP2P_CMD_SET_RESOLUTION = 305 ;
    public static final int xMP2P_CMD_SET_MIRRORMODE = 307 ;        //set mirror        CmdType
    public static final int xMP2P_CMD_SET_IRMODE = 308 ;                //set ir
    public static final int xMP2P_CMD_SET_PIRCTRL = 309 ;				// Set_PIR
    public static final int xMP2P_CMD_SET_PIRSENSITIVITY = 310 ;		// Set_PirSens
    public static final int xMP2P_CMD_SET_ARMING = 311 ;

    public static final int xMP2P_CMD_WIFI_CONFIG = 312 ;
    public static final int	xMP2P_CMD_TIME_SYCN = 313 ;
    public static final int	xMP2P_CMD_GATEWAY_REBOOT = 314 ;			//Gateway Restart
    public static final int xMP2P_CMD_GET_TIME = 315 ;
    public static final int xMP2P_CMD_ALLTIME_RECORD_CTRL = 316 ;
    public static final int xMP2P_CMD_SET_PLANRECORDINFO = 317 ;
    public static final int xMP2P_CMD_GET_PLANRECORDINFO = 318 ;
    public static final int xMP2P_CMD_SET_VIDEOMODE = 319 ;             //Setting Coding logo
    public static final int xMP2P_CMD_GET_VIDEOMODE = 320 ;
    public static final int xMP2P_CMD_SET_VIDEORATE = 321 ;			//Coding Bitrate
    public static final int xMP2P_CMD_GET_VIDEORATE = 322 ;
    public static final int xMP2P_CMD_SET_VIDEOAREAPTZ = 323 ;
    public static final int xMP2P_CMD_GET_VIDEOAREAPTZ = 324 ;


    public static final int xMP2P_CMD_CAMERA_LOCK = 400 ;
    public static final int xMP2P_CMD_GATEWAY_LOCK = 401 ;


    /**
     * 1000..1006 together with the gateway codes at the top form one range.
     */
    public static final int xMP2P_CMD_RESET_FACTORY = 1000 ;
    public static final int xMP2P_CMD_CLEARMATCH = 1001 ;			//clear match info    //XMMC_CmdWrChannelInfo XMMC_LOCAL_MOD_USR_TYPE
    public static final int xMP2P_CMD_SYSTEM_NEWVESION = 1002 ; 	//system new version
    public static final int xMP2P_CMD_CAMERA_RESET = 1003;		//reset camera info //XMMC_CmdWrChannelInfo XMMC_LOCAL_MOD_CAM_TYPE


    /**
     * Device maintenance codes; 2000 returns an upload address.
     */
    public static final int xMP2P_CMD_DEVICE_LOG_UPLOAD = 2000;		//Get log upload URL
    public static final int xMP2P_CMD_HEART_BEATS = 2001;		//heart beats
    public static final int xMP2P_CMD_DEVICE_DEBUG = 2002;		//device debug



    public static final int xMP2P_CMD_GET_DOMAN = 5001 ;
    public static final int xMP2P_CMD_SET_DOMAN = 5002 ;


    /**
     * 9999 carries custom commands; 41..44 are declared after it but belong to the low range.
     */
    public static final int xMP2P_CMD_CUSTOM = 9999;
    public static final int xMP2P_CMD_DEVICE_SYNC = 41;
    public static final int xMP2P_CMD_DSP_PARAM = 42;
    public static final int xMP2P_CMD_SET_DSP_PWM = 43;
    public static final int xMP2P_CMD_GET_DSP_PWM = 44;



    /**
     * Capture codes; keep the 900 range separate from the 200 playback range.
     */
    public static final int	xMP2P_CMD_SNAPSHOT	= 900;
    public static final int	xMP2P_CMD_CAPTURE_VIDEO	= 901;
// playback comand

    public static final int	xMP2P_CMD_GET_ALLTIME_RECORD_PARAM= 122;
    /**
     * Playback commands use 116..120 and 200..202; keep values unique against the 100-series query
     * codes declared above.
     */
    public static final int	xMP2P_CMD_RECORDDATE_SEARCH		= 116;		/* 按日期查找回放文件 SearchOption */
    public static final int	xMP2P_CMD_RECORDLIST_SEARCH		= 117;		/* 按日期查找回放列表 SearchOption */
    public static final int xMP2P_CMD_RECORD_IMG			= 118;		/* 按回放文件获取时间戳上图像 */
    public static final int xMP2P_CMD_RECORD_IMG_STOP		= 119;		/* 按回放文件时间戳获取结束 */

    public static final int	xMP2P_CMD_RECORD_DEL			= 120;		/* 按回放文件删除 */

    public static final int		xMP2P_CMD_RECORD_PLAY			= 200;		/* 按回放文件和时间播放文件（同步） */
    public static final int		xMP2P_CMD_RECORD_PLAY_CTRL		= 201;		/* 按回放文件播放控制（开始，暂停，继续，关闭） */
    public static final int		xMP2P_CMD_RECORD_PLAY_TIMING	= 202;		/* 按回放文件和时间播放文件（timing同步，ps：弃用） */

}
