/*
 * Constants shared by the game platform: the bundled main game's id, plus two share titles and two
 * share texts.
 */
package com.example.littleGame.game;

/**
 * 游戏平台的常量
 */
public class GameConst {
    // 平台自带的主游戏（MainGameActivity 打开的游戏）
    public static final String MAIN_GAME_ID = "goodevening_yy";

    // 分享的标题和内容，BaseActivity.openShareBoard 随机取下标 0 或 1
    public static final String[] SHARE_TITLES = {"一起来玩小游戏", "好玩的小游戏合集"};
    public static final String[] SHARE_CONTENTS = {"不用下载，点开就能玩！", "快来挑战我的分数吧！"};
}
