package com.calreren.sdk.box

/** The symbologies a barcode box can draw; jsonValue is the model spelling */
enum class JGOBarcodeFormat(val jsonValue: String) {
    QR("qr"),
    CODE_39("code39"),
    CODE_93("code93"),
    CODE_128("code128"),
    UPC_A("upca"),
    UPC_E("upce"),
    ITF("itf"),
    EAN_8("ean8"),
    EAN_13("ean13"),
    PDF_417("pdf417"),
    CODABAR("codabar"),
    DATA_MATRIX("datamatrix"),
    AZTEC("aztec")
}
