/*
 * Holds shared constants: string codes for the distribution channels, integer flags for whether an
 * upgrade runs and whether it must run, and eight positions for a floating icon. The
 * execute-status values 0 and 1 are the same two values that UpgradeCallBack compares its upexec
 * argument against.
 */
package com.belvatro.woool.guaji;

/**
 * Only static constants, so every value is read directly as Const.NAME and no instance is needed.
 */
public class Const {
	/**
	 * 豌豆荚市场名称
	 */
	public static final String CHANNELCODE_WANDOUJIA = "G13";
	/**
	 * UC市场名称
	 */
	public static final String CHANNELCODE_UC = "G15";
	
	/**
	 * 小米市场名称
	 */
	public static final String CHANNELCODE_MI = "G14";
	
	/**
	 * 360市场名称
	 */
	public static final String CHANNELCODE_360 = "G10";

	/**
	 * 百度市场名称
	 */
	public static final String CHANNELCODE_BD = "G11";

	/**
	 * 百度多酷渠道
	 */
	public static final String CHANNELCODE_BDDUOKU = "G23";

	/**
	 * 安智市场名称
	 */
	public static final String CHANNELCODE_ANZHI = "G16";

	/**
	 * 当乐市场名称
	 */
	public static final String CHANNELCODE_DANGLE = "G22";
	
	/**
	 * 多玩自助站渠道
	 */	
	public static final String CHANNELCODE_DUOWAN = "G27";
	
	/**
	 * 华为渠道
	 */
	public static final String CHANNELCODE_HUAWEI = "G28";

	/**
	 * 91渠道
	 */
	public static final String CHANNELCODE_91 = "G29";

	/**
	 * 启点渠道
	 */
	public static final String CHANNELCODE_QIDIAN = "G31";

	/**
	 * 联想渠道
	 */
	public static final String CHANNELCODE_LENOVO = "G32";

	/**
	 * 银汉渠道（网游顶级）
	 */
	public static final String CHANNELCODE_YYH = "G34";

	/**
	 * 空中网渠道（网游顶级）
	 */
	public static final String CHANNELCODE_YYGAME = "G36";

	/**
	 * OPPO
	 */
	public static final String CHANNELCODE_OPPO = "G39";

	/**
	 * VIVO
	 */
	public static final String CHANNELCODE_VIVO = "G40";

    /**
     * 猎豹渠道
     */
    public static final String CHANNELCODE_LIEBAO = "G41";

    /**
     * 安卓市场渠道
     */
    public static final String CHANNELCODE_AM = "G42";

    /**
     * PPS电影
     */
    public static final String CHANNELCODE_PPS = "G43";

	/**
	 * Gamehome市场渠道
	 */
	public static final String CHANNELCODE_GHome = "A1";

	/**
	 * 升级，否
	 */
	public static final int UPGRADE_NO = 0;

	/**
	 * 升级，从Gamehome市场升级
	 */
	public static final int UPGRADE_GHOME = 1;

	/**
	 * 升级执行状态，可以不执行
	 */
	public static final int UPGRADE_EXECSTATUS_NOTBE = 0;

	/**
	 * 升级执行状态，必须执行
	 */
	public static final int UPGRADE_EXECSTATUS_MUST = 1;

    /**
     * Icon positions take the distinct values 0 to 7. The three left-edge positions come first,
     * then the three right-edge positions, then middle top and middle bottom.
     */
    public static final int FLOATICON_LEFTTOP = 0;
    public static final int FLOATICON_LEFTMIDDLE = 1;
    public static final int FLOATICON_LEFTBOTTOM = 2;
    public static final int FLOATICON_RIGHTTOP = 3;
    public static final int FLOATICON_RIGHTMIDDLE = 4;
    public static final int FLOATICON_RIGHTBOTTOM = 5;
    public static final int FLOATICON_MIDDLETOP = 6;
    public static final int FLOATICON_MIDDLEBOTTOM = 7;


}
