/**
 * Holds a flat set of public String values with no behaviour of its own: code that has an instance
 * reads and writes the fields directly, and nothing here checks, converts or links them. The class
 * declares no constructor, so the implicit no-argument one leaves every field null until it is
 * assigned. Every value is kept as text, so any parsing is left to the code that uses it.
 */
public class ParamData {

    /**
     * The M, B and K groups each declare key1 through key22, so code that fills or reads a group
     * by index must cover all 22 slots.
     */
    public String M_key1;
    public String M_key2;
    public String M_key3;
    public String M_key4;
    public String M_key5;
    public String M_key6;
    public String M_key7;
    public String M_key8;
    public String M_key9;
    public String M_key10;
    public String M_key11;
    public String M_key12;
    public String M_key13;
    public String M_key14;
    public String M_key15;
    public String M_key16;
    public String M_key17;
    public String M_key18;
    public String M_key19;
    public String M_key20;
    public String M_key21;
    public String M_key22;

    public String B_key1;
    public String B_key2;
    public String B_key3;
    public String B_key4;
    public String B_key5;
    public String B_key6;
    public String B_key7;
    public String B_key8;
    public String B_key9;
    public String B_key10;
    public String B_key11;
    public String B_key12;
    public String B_key13;
    public String B_key14;
    public String B_key15;
    public String B_key16;
    public String B_key17;
    public String B_key18;
    public String B_key19;
    public String B_key20;
    public String B_key21;
    public String B_key22;

    public String K_key1;
    public String K_key2;
    public String K_key3;
    public String K_key4;
    public String K_key5;
    public String K_key6;
    public String K_key7;
    public String K_key8;
    public String K_key9;
    public String K_key10;
    public String K_key11;
    public String K_key12;
    public String K_key13;
    public String K_key14;
    public String K_key15;
    public String K_key16;
    public String K_key17;
    public String K_key18;
    public String K_key19;
    public String K_key20;
    public String K_key21;
    public String K_key22;

    /**
     * The H, S and N groups each have only three slots, and U has six.
     */
    public String H_key1;
    public String H_key2;
    public String H_key3;

    public String S_key1;
    public String S_key2;
    public String S_key3;


    public String N_key1;
    public String N_key2;
    public String N_key3;

    public String U_key1;
    public String U_key2;
    public String U_key3;
    public String U_key4;
    public String U_key5;
    public String U_key6;

    public String P_key1;
    public String P_key2;
    public String P_key3;
    public String P_key4;

    /**
     * Only Admin1, Admin5, Admin7 and Admin22 exist; other numbers have no field.
     */
    public String Admin1;
    public String Admin5;
    public String Admin7;
    public String Admin22;

    public String Shiten;
    public String ListForm;

    /**
     * These are Strings, not booleans, and may be null, so compare as constant.equals(field) to
     * avoid a NullPointerException.
     */
    public String system_ok;
    public String option_ok;
    public String option_usb_ok;

    public String app_name;
    public String copyright;

    /**
     * The six NIPPOU_SET fields run from 1 to 6 with no gaps.
     */
    public String NIPPOU_SET1;
    public String NIPPOU_SET2;
    public String NIPPOU_SET3;
    public String NIPPOU_SET4;
    public String NIPPOU_SET5;
    public String NIPPOU_SET6;

}
