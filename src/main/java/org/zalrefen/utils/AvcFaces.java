/*
 * Maps emoticon text codes to image resource ids through two parallel static arrays, where
 * face_str[i] is the code shown for face_img[i]. A caller turns a code into an index with getFace,
 * then uses that index with getFaceRes or getFaceStr; getCount gives the valid index range. The
 * arrays are shared static state and are never rebuilt.
 */
package org.zalrefen.utils;

import org.zalrefen.view.R;

public class AvcFaces {
    /**
     * Order is the contract: entry i pairs with face_img[i], so adding, removing or moving a code
     * needs the same change in face_img.
     */
    static String[] face_str = {
            "/:)", "/:%)", "/:~|", "/:+", "/:P", "/:O", "/:'(", "/:D", "/:$", "/):@",
            "/;P", "/;D", "/:S", "/8-v", "/:-O", "/:#", "/:*", "/:(", "/:Zz", "/:Q",
            "/8-)", "/:-/", "/:-(", "/%-O", "/{G}", "/{A}", "/{a}", "/{P}", "/{B}", "/{J}",
            "/{S}", "/{H}", "/{Film}", "/{Home}", "/{Star}", "/{%}", "/{Pr}", "/{db}",
            "/{Key}", "/{Cool}", "/{Disk}", "/{e}", "/{PC}", "/{O}", "/{/}", "/{\\}",
            "/{X}", "/{d}", "/{C}", "/{RF}", "/{WF}", "/{DF}", "/{W}", "/{M}", "/{Dog}",
            "/{L}", "/{T}", "/{F}", "/{New}", "/{i}"};
    
    /**
     * Kept the same length as face_str, since getCount reports this length while getFace searches
     * face_str.
     */
    static int[] face_img = {
            R.drawable.zw_face01, R.drawable.zw_face02, R.drawable.zw_face03,
            R.drawable.zw_face04, R.drawable.zw_face05, R.drawable.zw_face06,
            R.drawable.zw_face07, R.drawable.zw_face08, R.drawable.zw_face09,
            R.drawable.zw_face10, R.drawable.zw_face11, R.drawable.zw_face12,
            R.drawable.zw_face13, R.drawable.zw_face14, R.drawable.zw_face15,
            R.drawable.zw_face16, R.drawable.zw_face17, R.drawable.zw_face18,
            R.drawable.zw_face19, R.drawable.zw_face20, R.drawable.zw_face21,
            R.drawable.zw_face22, R.drawable.zw_face23, R.drawable.zw_face24,
            R.drawable.zw_face25, R.drawable.zw_face26, R.drawable.zw_face27,
            R.drawable.zw_face28, R.drawable.zw_face29, R.drawable.zw_face30,
            R.drawable.zw_face31, R.drawable.zw_face32, R.drawable.zw_face33,
            R.drawable.zw_face34, R.drawable.zw_face35, R.drawable.zw_face36,
            R.drawable.zw_face37, R.drawable.zw_face38, R.drawable.zw_face39,
            R.drawable.zw_face40, R.drawable.zw_face41, R.drawable.zw_face42,
            R.drawable.zw_face43, R.drawable.zw_face44, R.drawable.zw_face45,
            R.drawable.zw_face46, R.drawable.zw_face47, R.drawable.zw_face48,
            R.drawable.zw_face49, R.drawable.zw_face50, R.drawable.zw_face51,
            R.drawable.zw_face52, R.drawable.zw_face53, R.drawable.zw_face54,
            R.drawable.zw_face55, R.drawable.zw_face56, R.drawable.zw_face57,
            R.drawable.zw_face58, R.drawable.zw_face59, R.drawable.zw_face60};

    /**
     * Returns the shared array itself, so a caller writing into it changes the images every other
     * caller sees.
     */
    public static int[] getFaces() {
        return face_img;
    }
    
    /**
     * Linear scan for the first exact, case-sensitive match; "/:D" gives 7, an unknown code gives
     * -1, and a null face throws NullPointerException on equals.
     */
    public static int getFace(String face) {
        int nLength = face_str.length;
        for (int i = 0; i < nLength; i++) {
            if (face.equals(face_str[i])) {
                return i;
            }
        }
        
        return -1;
    }
    
    /**
     * The index is not range-checked: anything outside 0..getCount()-1, including a -1 from
     * getFace, throws ArrayIndexOutOfBoundsException.
     */
    public static int getFaceRes(int index) {
        return face_img[index];
    }
    public static int getCount() {
        return face_img.length;
    }
    
    /**
     * Same bounds rule as getFaceRes, indexing face_str instead.
     */
    public static String getFaceStr(int index) {
        return face_str[index];
    }
}
