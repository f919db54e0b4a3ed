/*
 * Splits fixed-width product identifiers into text fields and derives a short buddy ID from them.
 * Each nested holder class lists one layout's field widths and rebuilds its ID with toString. The
 * matching parse method checks the total byte length, then reads the bytes at a running offset and
 * copies each field into a public string. The two generate methods pick a one-character device
 * mode from the product, parse a short packing ID or a manufacturing code, reduce year, month and
 * index by modulo, and pass them to convert_to_62 to fill a BuddyInfo. No state is shared between
 * calls.
 */
package com.obvora.galbevex.painkaremodule.model.product;

import com.obvora.galbevex.common.math.GalbevexUnitConvert;
import com.obvora.galbevex.common.utility.GalbevexDataHandler;
import com.obvora.galbevex.painkaremodule.constant.ProductConstant;

public class ProductFieldParser {

    /**
     * Layout of the 19-byte device ID, with no separators: product 2, module 1, year 2, mMonth 2,
     * index 6, location 2, type 2, language 2.
     */
    public static class DeviceInfo {

        /**
         * parseDeviceId requires exactly this many bytes, which is the sum of the widths below:
         * 2+1+2+2+6+2+2+2 = 19. Changing one width means changing this total too.
         */
        public static final int BYTE_LENGTH = 19;

        public static final int PRODUCT_LENGTH = 2;
        public static final int MODULE_LENGTH = 1;
        public static final int YEAR_LENGTH = 2;
        public static final int MONTH_LENGTH = 2;
        public static final int INDEX_LENGTH = 6;
        public static final int LOCATION_LENGTH = 2;
        public static final int TYPE_LENGTH = 2;
        public static final int LANGUAGE_LENGTH = 2;

        /**
         * An index of six zeros marks a default ID. isDefault compares against it, and setDefault
         * writes it without touching the other fields.
         */
        private static final String DEFAULT_INDEX = "000000";

        public String mProduct;
        public String mModule;
        public String mYear;
        public String mMonth;
        public String mIndex;
        public String mLocation;
        public String mType;
        public String mLanguage;

        public boolean isDefault(){
            // Throws NullPointerException when mIndex was never set, for example when parsing left
            // it null.
            return mIndex.equals(DEFAULT_INDEX);
        }

        public void setDefault(){
            mIndex = DEFAULT_INDEX;
        }

        @Override
        public String toString() {
            // Joins the fields with no separators in the order parseDeviceId reads them, so a
            // fully parsed ID rebuilds to its input. A null field is written as the text "null".
            String id_str = "";
            id_str += mProduct;
            id_str += mModule;
            id_str += mYear;
            id_str += mMonth;
            id_str += mIndex;
            id_str += mLocation;
            id_str += mType;
            id_str += mLanguage;
            return id_str;
        }
    }

    /**
     * Layout of the 12-byte short packing ID: module 1, location 1, year 2, mMonth 2, index 6.
     * Here location comes before year, unlike the other layouts.
     */
    public static class PackingInfoShort{

        /**
         * Total of 1+1+2+2+6 = 12 bytes, which parsePackingIdShort checks before slicing.
         */
        public static final int BYTE_LENGTH = 12;

        public static final int MODULE_LENGTH = 1;
        public static final int LOCATION_LENGTH = 1;
        public static final int YEAR_LENGTH = 2;
        public static final int MONTH_LENGTH = 2;
        public static final int INDEX_LENGTH = 6;

        private static final String DEFAULT_INDEX = "000000";

        public String mModule;
        public String mLocation;
        public String mYear;
        public String mMonth;
        public String mIndex;

        public boolean isDefault(){
            return mIndex.equals(DEFAULT_INDEX);
        }

        public void setDefault(){
            mIndex = DEFAULT_INDEX;
        }

        @Override
        public String toString() {
            // Uses the same module, location, year, mMonth, index order that parsePackingIdShort
            // reads.
            String id_str = "";
            id_str += mModule;
            id_str += mLocation;
            id_str += mYear;
            id_str += mMonth;
            id_str += mIndex;
            return id_str;
        }
    }

    public static PackingInfoShort parsePackingIdShort(String a_short_packing_id) throws Exception{
        // Null is rejected up front. A wrong length throws a plain Exception instead of returning
        // a partial result.
        if(a_short_packing_id == null) throw new NullPointerException("Short packing ID is null.");

        // getBytes uses the platform default charset, so the length check counts bytes, not
        // characters. Under UTF-8 a non-ASCII character takes two or more bytes and changes the
        // count.
        byte[] packing_id_byte = a_short_packing_id.getBytes();
        if(PackingInfoShort.BYTE_LENGTH != packing_id_byte.length)
            throw new Exception("Length of short packing ID is not matched.");

        PackingInfoShort packing_id = new PackingInfoShort();
        byte[] packing_id_item = null;

        // Before each read, offset moves past the previous field, so every field starts where the
        // last one ended.
        int offset = 0;
        int length = 0;

        length = PackingInfoShort.MODULE_LENGTH;
        packing_id_item = GalbevexDataHandler.Byte.clone(packing_id_byte, offset, length);
        // A null slice leaves the field null instead of failing here. generateBuddyId would then
        // fail later, because Long.valueOf throws NumberFormatException on null.
        if(packing_id_item != null) packing_id.mModule = new String(packing_id_item);

        offset += length;
        length = PackingInfoShort.LOCATION_LENGTH;
        packing_id_item = GalbevexDataHandler.Byte.clone(packing_id_byte, offset, length);
        if(packing_id_item != null) packing_id.mLocation = new String(packing_id_item);

        offset += length;
        length = PackingInfoShort.YEAR_LENGTH;
        packing_id_item = GalbevexDataHandler.Byte.clone(packing_id_byte, offset, length);
        if(packing_id_item != null) packing_id.mYear = new String(packing_id_item);

        offset += length;
        length = PackingInfoShort.MONTH_LENGTH;
        packing_id_item = GalbevexDataHandler.Byte.clone(packing_id_byte, offset, length);
        if(packing_id_item != null) packing_id.mMonth = new String(packing_id_item);

        // The index starts at the fixed offset 6 (module 1 + location 1 + year 2 + mMonth 2) and
        // runs to byte 12. It does not use the running offset, so a change to any earlier width
        // must be repeated here.
        packing_id_item = GalbevexDataHandler.Byte.clone(packing_id_byte, 6, PackingInfoShort.INDEX_LENGTH);
        if(packing_id_item != null) packing_id.mIndex = new String(packing_id_item);

        return packing_id;
    }

    /**
     * Layout of the 26-byte packing ID: prefix 4, separator, product 2, module 1, year 2, mMonth
     * 2, index 6, location 2, separator, district 2, separator, language 2.
     */
    public static class PackingInfo{

        /**
         * 4+1+2+1+2+2+6+2+1+2+1+2 = 26, counting the three separators.
         */
        public static final int BYTE_LENGTH = 26;

        public static final int PREFIX_LENGTH = 4;
        public static final int PRODUCT_LENGTH = 2;
        public static final int MODULE_LENGTH = 1;
        public static final int YEAR_LENGTH = 2;
        public static final int MONTH_LENGTH = 2;
        public static final int INDEX_LENGTH = 6;
        public static final int LOCATION_LENGTH = 2;
        public static final int DISTRICT_LENGTH = 2;
        public static final int LANGUAGE_LENGTH = 2;
        /**
         * toString writes this string between fields. parsePackingId only skips SEPARATOR_LENGTH
         * bytes at those positions and never compares them with it.
         */
        public static final String SEPARATOR = "-";
        public static final int SEPARATOR_LENGTH = 1;

        private static final String DEFAULT_INDEX = "000000";

        public String mPrefix;
        public String mProduct;
        public String mModule;
        public String mYear;
        public String mMonth;
        public String mIndex;
        public String mLocation;
        public String mDistrict;
        public String mLanguage;

        public boolean isDefault(){
            return mIndex.equals(DEFAULT_INDEX);
        }

        public void setDefault(){
            mIndex = DEFAULT_INDEX;
        }

        @Override
        public String toString() {
            // Re-inserts "-" after the prefix, the location and the district. The output therefore
            // has the separator in those places even if the parsed input held another byte there.
            String id_str = "";
            id_str += mPrefix;
            id_str += SEPARATOR;
            id_str += mProduct;
            id_str += mModule;
            id_str += mYear;
            id_str += mMonth;
            id_str += mIndex;
            id_str += mLocation;
            id_str += SEPARATOR;
            id_str += mDistrict;
            id_str += SEPARATOR;
            id_str += mLanguage;
            return id_str;
        }
    }

    /**
     * Layout of the 10-byte manufacturing code: year 2, mMonth 2, index 6, with no prefix or
     * separators.
     */
    public static class ManufacturingCode{

        /**
         * 2+2+6 = 10 bytes. BuddyInfo also has a BYTE_LENGTH of 10, but its layout differs.
         */
        public static final int BYTE_LENGTH = 10;

        public static final int YEAR_LENGTH = 2;
        public static final int MONTH_LENGTH = 2;
        public static final int INDEX_LENGTH = 6;

        private static final String DEFAULT_INDEX = "000000";

        public String mYear;
        public String mMonth;
        public String mIndex;

        public boolean isDefault(){
            return mIndex.equals(DEFAULT_INDEX);
        }

        public void setDefault(){
            mIndex = DEFAULT_INDEX;
        }

        @Override
        public String toString() {
            // Year, then mMonth, then index, the same order parseManufacturingCode reads.
            String id_str = "";
            id_str += mYear;
            id_str += mMonth;
            id_str += mIndex;
            return id_str;
        }
    }

    /**
     * Layout of the 10-byte buddy ID: a 4-character prefix such as "TriD", a separator, then one
     * year character, one mMonth character and three index characters. Its default index is "000",
     * not six zeros.
     */
    public static class BuddyInfo {

        /**
         * Prefix 4 + separator 1 + year 1 + mMonth 1 + index 3 = 10.
         */
        public static final int BYTE_LENGTH = 10;

        public static final int PREFIX_LENGTH = 4;
        public static final int YEAR_LENGTH = 1;
        public static final int MONTH_LENGTH = 1;
        public static final int INDEX_LENGTH = 3;
        /**
         * The generate methods fill %s with the last character of a device constant. The prefix is
         * then "Tri" plus one character, four in all, matching PREFIX_LENGTH.
         */
        public static final String PREFIX = "Tri%s";

        public static final String SEPARATOR = "-";
        public static final int SEPARATOR_LENGTH = 1;
        /**
         * Three zeros, because the buddy index is only three characters wide.
         */
        private static final String DEFAULT_INDEX = "000";

        public String mPrefix;
        public String mYear;
        public String mMonth;
        public String mIndex;

        public boolean isDefault() {
            return mIndex.equals(DEFAULT_INDEX);
        }

        public void setDefault() {
            mIndex = DEFAULT_INDEX;
        }

        @Override
        public String toString() {
            // Puts "-" between prefix and year. For example, "TriD", "A", "B" and "CDE" give
            // "TriD-ABCDE", the 10-character form parseBuddyId accepts.
            String id_str = "";
            id_str += mPrefix;
            id_str += SEPARATOR;
            id_str += mYear;
            id_str += mMonth;
            id_str += mIndex;
            return id_str;
        }
    }

    public static DeviceInfo parseDeviceId(String a_device_id) throws Exception{
        if(a_device_id == null) throw new NullPointerException("Device Id is null.");

        // As in the other parsers, the length is counted in default-charset bytes.
        byte[] device_id_byte = a_device_id.getBytes();
        if(DeviceInfo.BYTE_LENGTH != device_id_byte.length)
            throw new Exception("Length of device Id is not matched.");

        DeviceInfo device_id = new DeviceInfo();
        byte[] device_id_item = null;

        int offset = 0;
        int length = 0;

        // Fields are read at the running offset: product bytes 0-1, module 2, year 3-4, mMonth
        // 5-6, index 7-12, location 13-14, type 15-16.
        length = DeviceInfo.PRODUCT_LENGTH;
        device_id_item = GalbevexDataHandler.Byte.clone(device_id_byte, offset, length);
        if(device_id_item != null) device_id.mProduct = new String(device_id_item);

        offset += length;
        length = DeviceInfo.MODULE_LENGTH;
        device_id_item = GalbevexDataHandler.Byte.clone(device_id_byte, offset, length);
        if(device_id_item != null) device_id.mModule = new String(device_id_item);

        offset += length;
        length = DeviceInfo.YEAR_LENGTH;
        device_id_item = GalbevexDataHandler.Byte.clone(device_id_byte, offset, length);
        if(device_id_item != null) device_id.mYear = new String(device_id_item);

        offset += length;
        length = DeviceInfo.MONTH_LENGTH;
        device_id_item = GalbevexDataHandler.Byte.clone(device_id_byte, offset, length);
        if(device_id_item != null) device_id.mMonth = new String(device_id_item);

        offset += length;
        length = DeviceInfo.INDEX_LENGTH;
        device_id_item = GalbevexDataHandler.Byte.clone(device_id_byte, offset, length);
        if(device_id_item != null) device_id.mIndex = new String(device_id_item);

        offset += length;
        length = DeviceInfo.LOCATION_LENGTH;
        device_id_item = GalbevexDataHandler.Byte.clone(device_id_byte, offset, length);
        if(device_id_item != null) device_id.mLocation = new String(device_id_item);

        offset += length;
        length = DeviceInfo.TYPE_LENGTH;
        device_id_item = GalbevexDataHandler.Byte.clone(device_id_byte, offset, length);
        if(device_id_item != null) device_id.mType = new String(device_id_item);

        // language occupies the last two bytes
        device_id_item = GalbevexDataHandler.Byte.clone(device_id_byte, 17, DeviceInfo.LANGUAGE_LENGTH);
        // The fixed start 17 used above equals 2+1+2+2+6+2+2, the preceding widths. It is a
        // literal, so it must change with them.
        if(device_id_item != null) device_id.mLanguage = new String(device_id_item);

        return device_id;
    }

    public static PackingInfo parsePackingId(String a_packing_id) throws Exception{
        if(a_packing_id == null) throw new NullPointerException("Packing Id is null.");

        // The byte-length check runs before any slicing, so a short or long input never yields a
        // partly filled result.
        byte[] packing_id_byte = a_packing_id.getBytes();
        if(PackingInfo.BYTE_LENGTH != packing_id_byte.length)
            throw new Exception("Length of Packing Id is not matched.");

        PackingInfo packing_id = new PackingInfo();
        byte[] packing_id_item = null;

        int offset = 0;
        int length = 0;

        length = PackingInfo.PREFIX_LENGTH;
        packing_id_item = GalbevexDataHandler.Byte.clone(packing_id_byte, offset, length);
        if(packing_id_item != null) packing_id.mPrefix = new String(packing_id_item);

        // Skips the separator after the prefix, so product starts at byte 5, not 4. The separator
        // byte itself is not checked.
        offset += (length + PackingInfo.SEPARATOR_LENGTH);
        length = PackingInfo.PRODUCT_LENGTH;
        packing_id_item = GalbevexDataHandler.Byte.clone(packing_id_byte, offset, length);
        if(packing_id_item != null) packing_id.mProduct = new String(packing_id_item);

        offset += length;
        length = PackingInfo.MODULE_LENGTH;
        packing_id_item = GalbevexDataHandler.Byte.clone(packing_id_byte, offset, length);
        if(packing_id_item != null) packing_id.mModule = new String(packing_id_item);

        offset += length;
        length = PackingInfo.YEAR_LENGTH;
        packing_id_item = GalbevexDataHandler.Byte.clone(packing_id_byte, offset, length);
        if(packing_id_item != null) packing_id.mYear = new String(packing_id_item);

        offset += length;
        length = PackingInfo.MONTH_LENGTH;
        packing_id_item = GalbevexDataHandler.Byte.clone(packing_id_byte, offset, length);
        if(packing_id_item != null) packing_id.mMonth = new String(packing_id_item);

        offset += length;
        length = PackingInfo.INDEX_LENGTH;
        packing_id_item = GalbevexDataHandler.Byte.clone(packing_id_byte, offset, length);
        if(packing_id_item != null) packing_id.mIndex = new String(packing_id_item);

        offset += length;
        length = PackingInfo.LOCATION_LENGTH;
        packing_id_item = GalbevexDataHandler.Byte.clone(packing_id_byte, offset, length);
        if(packing_id_item != null) packing_id.mLocation = new String(packing_id_item);

        // Skips the separator at byte 20 (prefix through location fill bytes 0-19), so district is
        // read from bytes 21-22.
        offset += (length + PackingInfo.SEPARATOR_LENGTH);
        length = PackingInfo.DISTRICT_LENGTH;
        packing_id_item = GalbevexDataHandler.Byte.clone(packing_id_byte, offset, length);
        if(packing_id_item != null) packing_id.mDistrict = new String(packing_id_item);

        // language occupies the last two bytes, after the final separator
        packing_id_item = GalbevexDataHandler.Byte.clone(packing_id_byte, 24, PackingInfo.LANGUAGE_LENGTH);
        // The fixed start 24 follows the district at 21-22 and the separator at 23. It is a
        // literal, not the running offset.
        if(packing_id_item != null) packing_id.mLanguage = new String(packing_id_item);

        return packing_id;

    }

    public static ManufacturingCode parseManufacturingCode(String a_manufacturing_code) throws Exception{
        if(a_manufacturing_code == null) throw new NullPointerException("Manufacturing Code is null.");

        byte[] manufacturing_code_byte = a_manufacturing_code.getBytes();
        if(ManufacturingCode.BYTE_LENGTH != manufacturing_code_byte.length)
            throw new Exception("Length of Manufacturing Code is not matched.");

        ManufacturingCode manufacturing_code = new ManufacturingCode();
        byte[] manufacturing_code_item = null;

        int offset = 0;
        int length = 0;

        // Year, mMonth and index occupy bytes 0-1, 2-3 and 4-9, with no separators.
        length = ManufacturingCode.YEAR_LENGTH;
        manufacturing_code_item = GalbevexDataHandler.Byte.clone(manufacturing_code_byte, offset, length);
        if(manufacturing_code_item != null) manufacturing_code.mYear = new String(manufacturing_code_item);

        offset += length;
        length = ManufacturingCode.MONTH_LENGTH;
        manufacturing_code_item = GalbevexDataHandler.Byte.clone(manufacturing_code_byte, offset, length);
        if(manufacturing_code_item != null) manufacturing_code.mMonth = new String(manufacturing_code_item);

        offset += length;
        length = ManufacturingCode.INDEX_LENGTH;
        manufacturing_code_item = GalbevexDataHandler.Byte.clone(manufacturing_code_byte, offset, length);
        if(manufacturing_code_item != null) manufacturing_code.mIndex = new String(manufacturing_code_item);

        return manufacturing_code;

    }

    public static BuddyInfo generateBuddyId(String a_product_id, String a_short_packing_id) throws Exception {
        // Both inputs must be non-null. The product ID decides only the device mode; year, mMonth
        // and index all come from the short packing ID.
        if(a_product_id == null || a_short_packing_id == null)
            throw new NullPointerException("Product Id or Packing Id is null.");

        String device_mode = "";

        // The checks run in the order pad, panel, remote control, and the first match wins. A
        // product matching none throws before the packing ID is parsed.
        if(ProductConstant.Device.isPad(a_product_id)){
            // Only the last character of the device constant is kept, because the buddy prefix has
            // room for one character after "Tri".
            device_mode = ProductConstant.Device.DEVICE_PAD.substring(ProductConstant.Device.DEVICE_PAD.length() - 1);
        }
        else if(ProductConstant.Device.isPanel(a_product_id)){
            device_mode = ProductConstant.Device.DEVICE_PANEL.substring(ProductConstant.Device.DEVICE_PANEL.length() - 1);
        }
        else if(ProductConstant.Device.isRemoteControl(a_product_id)){
            device_mode = ProductConstant.Device.DEVICE_REMOTE_CONTROL.substring(ProductConstant.Device.DEVICE_REMOTE_CONTROL.length() - 1);
        }
        else {
            throw new Exception("Unknown device type.");
        }

        // Because this parse runs after the device check, a malformed packing ID reports its own
        // null or length error only for a known device.
        PackingInfoShort packing_id = parsePackingIdShort(a_short_packing_id);

        // Each field is read as a decimal number and reduced before conversion: year and mMonth
        // modulo 62, index modulo 186. For example, year "24" stays 24 and index "000250" gives
        // 250 % 186 = 64. A field with non-digits makes Long.valueOf throw NumberFormatException.
        String year = String.valueOf(Long.valueOf(packing_id.mYear) % 62);
        String month = String.valueOf(Long.valueOf(packing_id.mMonth) % 62);
        String index = String.valueOf(Long.valueOf(packing_id.mIndex) % 186);

        BuddyInfo buddy_id = new BuddyInfo();
        // String.format puts the device mode into PREFIX, giving "Tri" plus that character.
        buddy_id.mPrefix = String.format(BuddyInfo.PREFIX, device_mode);
        // convert_to_62 receives the reduced decimal text and the width BuddyInfo reserves for
        // that field: 1 for year, 1 for mMonth and 3 for index.
        buddy_id.mYear = GalbevexUnitConvert.PositionalNotation.convert_to_62(year, BuddyInfo.YEAR_LENGTH);
        buddy_id.mMonth = GalbevexUnitConvert.PositionalNotation.convert_to_62(month, BuddyInfo.MONTH_LENGTH);
        buddy_id.mIndex = GalbevexUnitConvert.PositionalNotation.convert_to_62(index, BuddyInfo.INDEX_LENGTH);

        return buddy_id;
    }

    /**
     * Same derivation as generateBuddyId, except that year, mMonth and index come from a 10-byte
     * manufacturing code instead of a short packing ID.
     */
    public static BuddyInfo generateBuddyIdByManufacturingCode(String a_product_type, String a_manufacturing_code) throws Exception {
        // Same null rule as generateBuddyId. The first argument goes through the same isPad,
        // isPanel and isRemoteControl tests in the same order.
        if(a_product_type == null || a_manufacturing_code == null)
            throw new NullPointerException("Product Type or Manufacturing Code is null.");

        String device_mode = "";

        if(ProductConstant.Device.isPad(a_product_type)){
            device_mode = ProductConstant.Device.DEVICE_PAD.substring(ProductConstant.Device.DEVICE_PAD.length() - 1);
        }
        else if(ProductConstant.Device.isPanel(a_product_type)){
            device_mode = ProductConstant.Device.DEVICE_PANEL.substring(ProductConstant.Device.DEVICE_PANEL.length() - 1);
        }
        else if(ProductConstant.Device.isRemoteControl(a_product_type)){
            device_mode = ProductConstant.Device.DEVICE_REMOTE_CONTROL.substring(ProductConstant.Device.DEVICE_REMOTE_CONTROL.length() - 1);
        }
        else {
            throw new Exception("Unknown device type.");
        }

        // The manufacturing code must be exactly 10 bytes. Its year, mMonth and index go through
        // the same modulo 62, 62 and 186 reduction as the packing ID path.
        ManufacturingCode manufacturing_code = parseManufacturingCode(a_manufacturing_code);

        String year = String.valueOf(Long.valueOf(manufacturing_code.mYear) % 62);
        String month = String.valueOf(Long.valueOf(manufacturing_code.mMonth) % 62);
        String index = String.valueOf(Long.valueOf(manufacturing_code.mIndex) % 186);

        BuddyInfo buddy_id = new BuddyInfo();
        buddy_id.mPrefix = String.format(BuddyInfo.PREFIX, device_mode);
        buddy_id.mYear = GalbevexUnitConvert.PositionalNotation.convert_to_62(year, BuddyInfo.YEAR_LENGTH);
        buddy_id.mMonth = GalbevexUnitConvert.PositionalNotation.convert_to_62(month, BuddyInfo.MONTH_LENGTH);
        buddy_id.mIndex = GalbevexUnitConvert.PositionalNotation.convert_to_62(index, BuddyInfo.INDEX_LENGTH);

        return buddy_id;
    }

    public static BuddyInfo parseBuddyId(String a_buddy_id) throws Exception{
        if(a_buddy_id == null) throw new NullPointerException("Buddy Id is null.");

        // The 10-byte check is the only validation. The prefix and separator bytes are not
        // compared with PREFIX or SEPARATOR.
        byte[] buddy_id_byte = a_buddy_id.getBytes();
        if(BuddyInfo.BYTE_LENGTH != buddy_id_byte.length)
            throw new Exception("Length of Buddy Id is not matched.");

        BuddyInfo buddy_id = new BuddyInfo();
        byte[] buddy_id_item = null;

        int offset = 0;
        int length = 0;

        length = BuddyInfo.PREFIX_LENGTH;
        buddy_id_item = GalbevexDataHandler.Byte.clone(buddy_id_byte, offset, length);
        if(buddy_id_item != null) buddy_id.mPrefix = new String(buddy_id_item);

        // Skips the separator at byte 4, so year is byte 5 and mMonth byte 6.
        offset += (length + BuddyInfo.SEPARATOR_LENGTH);
        length = BuddyInfo.YEAR_LENGTH;
        buddy_id_item = GalbevexDataHandler.Byte.clone(buddy_id_byte, offset, length);
        if(buddy_id_item != null) buddy_id.mYear = new String(buddy_id_item);

        offset += length;
        length = BuddyInfo.MONTH_LENGTH;
        buddy_id_item = GalbevexDataHandler.Byte.clone(buddy_id_byte, offset, length);
        if(buddy_id_item != null) buddy_id.mMonth = new String(buddy_id_item);

        // Offset 7 is prefix 4 + year 1 + mMonth 1 + separator 1. It is written out rather than
        // accumulated, so keep it in step with the field lengths.
        buddy_id_item = GalbevexDataHandler.Byte.clone(buddy_id_byte, 6 + BuddyInfo.SEPARATOR_LENGTH, BuddyInfo.INDEX_LENGTH);
        // The index fills bytes 7-9, the last three of the ID.
        if(buddy_id_item != null) buddy_id.mIndex = new String(buddy_id_item);

        return buddy_id;
    }

}
