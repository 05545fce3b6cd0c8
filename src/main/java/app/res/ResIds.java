/*
 * Holds integer resource ids in public static fields read by field name. The fields are not final,
 * so any code can reassign them and later readers see the new value. The named fields at the end
 * take their values from R.string when the class is initialised, and some names share one entry:
 * customEffectName with custom, enableTipsMessage with enableTip, overlayPermissionFailed with
 * openSettingsFailed. Being abstract with no methods, the class is never instantiated directly and
 * is used only through its fields.
 */
package app.res;

public abstract class ResIds {

    /**
     * Fixed literals, unlike the fields further down that read from R.string, so they do not
     * follow any change to R.
     */
    public static int resIdUpperA = 2131820780;
    public static int resIdUpperA0 = 2131820867;
    public static int resIdUpperA1 = 2131821422;
    public static int resIdUpperB = 2131820781;
    public static int resIdUpperB0 = 2131820868;
    public static int resIdUpperB1 = 2131821448;
    public static int resIdUpperC = 2131820782;
    public static int resIdUpperC0 = 2131820879;
    public static int resIdUpperC1 = 2131821636;
    public static int resIdUpperD = 2131820783;
    public static int resIdUpperD0 = 2131820882;
    public static int resIdUpperD1 = 2131821643;
    public static int resIdUpperE = 2131820784;
    public static int resIdUpperE0 = 2131820886;
    public static int resIdUpperE1 = 2131821644;
    public static int resIdUpperF = 2131820785;
    public static int resIdUpperF0 = 2131820917;
    public static int resIdUpperF1 = 2131821646;
    public static int resIdUpperG = 2131820786;
    public static int resIdUpperG0 = 2131820920;
    public static int resIdUpperG1 = 2131821652;
    public static int resIdUpperH = 2131820787;
    public static int resIdUpperH0 = 2131821186;
    public static int resIdUpperH1 = 2131821683;
    public static int resIdUpperI = 2131820788;
    public static int resIdUpperI0 = 2131821187;
    public static int resIdUpperI1 = 2131821692;
    public static int resIdUpperJ = 2131820789;
    public static int resIdUpperJ0 = 2131821188;
    public static int resIdUpperJ1 = 2131821693;
    public static int resIdUpperK = 2131820790;
    public static int resIdUpperK0 = 2131821192;
    public static int resIdUpperK1 = 2131821694;
    public static int resIdUpperL = 2131820791;
    public static int resIdUpperL0 = 2131821193;
    public static int resIdUpperL1 = 2131821700;
    public static int resIdUpperM = 2131820792;
    public static int resIdUpperM0 = 2131821194;
    public static int resIdUpperM1 = 2131821703;
    public static int resIdUpperN = 2131820793;
    public static int resIdUpperN0 = 2131821201;
    public static int resIdUpperN1 = 2131821704;
    public static int resIdUpperO = 2131820794;
    public static int resIdUpperO0 = 2131821203;
    public static int resIdUpperO1 = 2131821705;
    public static int resIdUpperP = 2131820795;
    public static int resIdUpperP0 = 2131821204;
    public static int resIdUpperQ = 2131820796;
    public static int resIdUpperQ0 = 2131821207;
    public static int resIdUpperR = 2131820797;
    public static int resIdUpperR0 = 2131821208;
    public static int resIdUpperS = 2131820798;
    public static int resIdUpperS0 = 2131821209;
    public static int resIdUpperT = 2131820799;
    public static int resIdUpperT0 = 2131821215;
    public static int resIdUpperU = 2131820800;
    public static int resIdUpperU0 = 2131821216;
    public static int resIdUpperV = 2131820801;
    public static int resIdUpperV0 = 2131821217;
    public static int resIdUpperW = 2131820802;
    public static int resIdUpperW0 = 2131821218;
    public static int resIdUpperX = 2131820803;
    public static int resIdUpperX0 = 2131821219;
    public static int resIdUpperY = 2131820804;
    public static int resIdUpperY0 = 2131821220;
    public static int resIdUpperZ = 2131820805;
    public static int resIdUpperZ0 = 2131821222;

    public static int resIdLowerA = 2131820611;
    public static int resIdLowerA0 = 2131820806;
    public static int resIdLowerA1 = 2131821223;
    public static int resIdLowerB = 2131820629;
    public static int resIdLowerB0 = 2131820807;
    public static int resIdLowerB1 = 2131821227;
    public static int resIdLowerC = 2131820630;
    public static int resIdLowerC0 = 2131820808;
    public static int resIdLowerC1 = 2131821228;
    public static int resIdLowerD = 2131820631;
    public static int resIdLowerD0 = 2131820809;
    public static int resIdLowerD1 = 2131821274;
    public static int resIdLowerE = 2131820632;
    public static int resIdLowerE0 = 2131820810;
    public static int resIdLowerE1 = 2131821278;
    public static int resIdLowerF = 2131820633;
    public static int resIdLowerF0 = 2131820815;
    public static int resIdLowerF1 = 2131821284;
    public static int resIdLowerG = 2131820634;
    public static int resIdLowerG0 = 2131820829;
    public static int resIdLowerG1 = 2131821287;
    public static int resIdLowerH = 2131820635;
    public static int resIdLowerH0 = 2131820834;
    public static int resIdLowerH1 = 2131821288;
    public static int resIdLowerI = 2131820636;
    public static int resIdLowerI0 = 2131820838;
    public static int resIdLowerI1 = 2131821293;
    public static int resIdLowerJ = 2131820683;
    public static int resIdLowerJ0 = 2131820842;
    public static int resIdLowerJ1 = 2131821295;
    public static int resIdLowerK = 2131820724;
    public static int resIdLowerK0 = 2131820843;
    public static int resIdLowerK1 = 2131821296;
    public static int resIdLowerL = 2131820725;
    public static int resIdLowerL0 = 2131820844;
    public static int resIdLowerL1 = 2131821310;
    public static int resIdLowerM = 2131820731;
    public static int resIdLowerM0 = 2131820845;
    public static int resIdLowerM1 = 2131821313;
    public static int resIdLowerN = 2131820732;
    public static int resIdLowerN0 = 2131820846;
    public static int resIdLowerN1 = 2131821317;
    public static int resIdLowerO = 2131820733;
    public static int resIdLowerO0 = 2131820847;
    public static int resIdLowerO1 = 2131821325;
    public static int resIdLowerP = 2131820734;
    public static int resIdLowerP0 = 2131820850;
    public static int resIdLowerP1 = 2131821326;
    public static int resIdLowerQ = 2131820735;
    public static int resIdLowerQ0 = 2131820855;
    public static int resIdLowerQ1 = 2131821327;
    public static int resIdLowerR = 2131820746;
    public static int resIdLowerR0 = 2131820856;
    public static int resIdLowerR1 = 2131821328;
    public static int resIdLowerS = 2131820747;
    public static int resIdLowerS0 = 2131820858;
    public static int resIdLowerS1 = 2131821329;
    public static int resIdLowerT = 2131820752;
    public static int resIdLowerT0 = 2131820859;
    public static int resIdLowerT1 = 2131821334;
    public static int resIdLowerU = 2131820757;
    public static int resIdLowerU0 = 2131820860;
    public static int resIdLowerU1 = 2131821352;
    public static int resIdLowerV = 2131820764;
    public static int resIdLowerV0 = 2131820861;
    public static int resIdLowerV1 = 2131821361;
    public static int resIdLowerW = 2131820765;
    public static int resIdLowerW0 = 2131820862;
    public static int resIdLowerW1 = 2131821385;
    public static int resIdLowerX = 2131820777;
    public static int resIdLowerX0 = 2131820864;
    public static int resIdLowerX1 = 2131821386;
    public static int resIdLowerY = 2131820778;
    public static int resIdLowerY0 = 2131820865;
    public static int resIdLowerY1 = 2131821387;
    public static int resIdLowerZ = 2131820779;
    public static int resIdLowerZ0 = 2131820866;
    public static int resIdLowerZ1 = 2131821417;

    /**
     * Each field copies the value R.string holds at class initialisation.
     */
    public static int checkOff = R.string.checkOff;
    public static int checkOn = R.string.checkOn;
    public static int custom = R.string.custom;
    public static int customEffectName = R.string.custom;
    public static int default_preset_name = R.string.default_preset_name;
    public static int edgeLighting = R.string.edgeLighting;
    public static int enableTip = R.string.enableTip;
    public static int enableTipsMessage = R.string.enableTip;
    public static int equalizer = R.string.equalizer;
    public static int equalizerAdded = R.string.equalizerAdded;
    public static int equalizerRemoved = R.string.equalizerRemoved;
    public static int equalizerRenamed = R.string.equalizerRenamed;
    public static int firstToastMessage = R.string.firstToastMessage;
    public static int floatingSubtitle = R.string.floatingSubtitle;
    public static int floatingTitle = R.string.floatingTitle;
    /**
     * Reads R.string.cancel, not an entry of its own name.
     */
    public static int negativeAction = R.string.cancel;
    public static int notificationStyle = R.string.notificationStyle;
    public static int openSettingsFailed = R.string.openSettingsFailed;
    public static int overlayPermissionFailed = R.string.openSettingsFailed;
    public static int overlayPermissionTitle = R.string.overlayPermissionTitle;
    public static int permissionMessage = R.string.permission_message;
    public static int permissionTitle = R.string.permission_title;
    public static int positiveAction = R.string.positiveAction;
    public static int preset = R.string.preset;
    public static int presetFirstLabel = R.string.presetFirstLabel;
    public static int presetMaxLabel = R.string.presetMaxLabel;
    public static int secondToastMessage = R.string.secondToastMessage;
    public static int statusWithAppWall = R.string.statusWithAppWall;
    public static int statusWithoutAppWall = R.string.statusWithoutAppWall;
}
