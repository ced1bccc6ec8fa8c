package com.quavilio.jcarnac2d.edit;

/**
 * Settings of an arc chosen in the ArcShapeSetupDialog: start angle and
 * extent in degrees, and the type of arc (0 open, 1 chord, 2 pie, as in Arc2D).
 */
class ArcShapeSetupData {
    double startAngle;
    double extentOfAngle;
    int typeOfArc;

    ArcShapeSetupData(double startAngle, double extentOfAngle, int typeOfArc) {
        this.startAngle = startAngle;
        this.extentOfAngle = extentOfAngle;
        this.typeOfArc = typeOfArc;
    }

    ArcShapeSetupData(ArcShapeSetupData data) {
        this(data.startAngle, data.extentOfAngle, data.typeOfArc);
    }

    /**
     * Copies these settings into the given data (the dialog keeps a copy
     * of the settings it applied).
     */
    void Copy(ArcShapeSetupData data) {
        data.startAngle = startAngle;
        data.extentOfAngle = extentOfAngle;
        data.typeOfArc = typeOfArc;
    }
}
