package com.pribenia.modeling.api;

/**
 * A notation shape, as returned by MegaToolkit.getShape, which gives null when the code is not
 * found. Sizes are in pixels. In saveAsPicture the page arguments bound the output: with a width
 * of 500 and a page count of 3, x + width must stay within 1500, so x may reach at most 1000. A
 * missing or out-of-bounds page number or page count saves the whole diagram. The mixed mode takes
 * 0 to 4. The deprecated width(), height() and code() point to the get-prefixed methods.
 */
public interface MegaShape extends MegaCOMObject {

    /**
     * Get the with in pixels.
     *
     * @return The width in pixels
     */
    int getWidth();

    /**
     * Get the height in pixels.
     *
     * @return The height in pixels
     */
    int getHeight();

    /**
     * Returns the value of the control code associated with the notation.<br>
     * Returns a character string specifying the base value of the control code associated with the notation.<br>
     * This property is only informative and allows you to follow the use of control codes.
     *
     * @return The value of the control code associated with the notation.
     */
    String getCode();

    /**
     * Save the shape as picture.<br>
     * This is a member of package shape : saveAsPicture(le nom de fichier,x,y,width,height,reception du nombre de page*, nombre total
     * de
     * pages*,
     * mode graphismes*,taille de police*, uniquement cette fenetre*)
     * * facultatif
     * if this parameter mixe mode is present it must be either:
     * <ul>
     * <li>0 = MIXED</li>
     * <li>1 =MIXED_PS4</li>
     * <li>2 = MIXED_GDI32</li>
     * <li>3 = FORCE_PS4</li>
     * <li>4 = FORCE_GDI32</li>
     * </ul>
     * If all optional parameters are present, the following rule must be verified:<br>
     * x+width <= nNbPage*width.<br>
     * One image per page is generated. Several images can be generated if the value of nbPages is less than the image height
     * parameter.
     *
     * @param filename filename of the picture,
     * @param x        x coordinate
     * @param y        y coordinate
     * @param nWidth   width
     * @param nHeight  height
     * @param optCurPageNO  page number to start with. If missing or outside bounds, whole diagram will be saved.
     * @param optPageCount  total pages count. If missing or outside bounds, whole diagram will be saved.
     * @param optMixedMode  indicate graphic mode to use :<br>
     *                      0 MIXED: the best mode is automaticaly determined according to the screen resolution and the font size<br>
     *                      1 MIXED_PS4 : postscript images and GDI text (better resolution for printing)<br>
     *                      2 MIXED_GDI32 : GDI images and GDI text (better resolution on the screen)<br>
     *                      3 FORCE_PS4 : everything in postscript<br>
     *                      4 FORCE_GDI32 : everything in GDI<br>
     * @param optFontSize   maximum size for each font used in the diagram.
     * @param optVisibleOnly flag enabled to save visible part only.
     */
    void saveAsPicture(String filename, int x, int y, int nWidth, int nHeight, int optCurPageNO, int optPageCount, Object[] optMixedMode, Object[] optFontSize, Object optVisibleOnly);

    /**
     * Get the with in pixels.
     *
     * @return The width in pixels
     * @deprecated Use {@link #getWidth()}
     *
     */
    @Deprecated
    int width();

    /**
     * Get the height in pixels.
     *
     * @return The height in pixels
     * @deprecated Use {@link #getHeight()}
     *
     */
    @Deprecated
    int height();

    /**
     * Returns the value of the control code associated with the notation.
     * <p>
     * Returns a character string specifying the base value of the control code associated with the notation.
     * This property is only informative and allows you to follow the use of control codes.
     * </p>
     *
     * @return The value of the control code associated with the notation.
     * @deprecated Use {@link #getCode()}
     */
    @Deprecated
    String code();

}
