/*
 * Shows a grid of 100 seat views in 20 rows, fills it from a ClassSeat list, scrolls the enclosing
 * ScrollView toward the relevant row and blinks the selected seat. Init must run first: it
 * inflates the seat layout into this view, FindSeat gathers the row and seat views into arrays,
 * InitSeats clears them and FlashSeat starts a repeating 500 ms timer. UpdateSeatsInfo later
 * replaces the shared mSeatData, refills the seats and posts a delayed ScrollToSeatRunnable. The
 * blink timer reads the same mSeatData on every tick until Stop sets the exit flag, and both
 * timers are posted to MainActivity.app.viewHandler.
 */
package com.midenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.midenor.config.ClassSeat;
import com.midenor.main.MainActivity;
import com.midenor.main.R;

public class SeatsContent extends LinearLayout {
    /**
     * Stays null unless the context given to Init is a MainActivity; FindSeat passes this value to
     * every seat's Init either way.
     */
    private MainActivity _activity = null;
    /**
     * Target of ScrollToSeatRunnable; it skips scrolling while this is null.
     */
    private ScrollView _scrollView = null;

    /**
     * Starts as an empty ClassSeat so the blink timer has something to read before any data
     * arrives; UpdateSeatsInfo may replace it with null, which the timer also tolerates.
     */
    private ClassSeat mSeatData = new ClassSeat();

    /**
     * Holds 20 nulls until FindSeat replaces it with the looked-up rows; entry k is row_(k+1), and
     * the scroll runnable indexes it by row number.
     */
    private View[] rows = new View[20];

    private View row1;
    private View row2;
    private View row3;
    private View row4;
    private View row5;
    private View row6;
    private View row7;
    private View row8;
    private View row9;
    private View row10;
    private View row11;
    private View row12;
    private View row13;
    private View row14;
    private View row15;
    private View row16;
    private View row17;
    private View row18;
    private View row19;
    private View row20;

    /**
     * Shown only when the last seat in the current data is occupied, hidden otherwise and on every
     * reset.
     */
    private View jinJiQu;//最后一排是经济舱

    private SeatItem seat1;
    private SeatItem seat2;
    private SeatItem seat3;
    private SeatItem seat4;
    private SeatItem seat5;
    private SeatItem seat6;
    private SeatItem seat7;
    private SeatItem seat8;
    private SeatItem seat9;
    private SeatItem seat10;
    private SeatItem seat11;
    private SeatItem seat12;
    private SeatItem seat13;
    private SeatItem seat14;
    private SeatItem seat15;
    private SeatItem seat16;
    private SeatItem seat17;
    private SeatItem seat18;
    private SeatItem seat19;
    private SeatItem seat20;
    private SeatItem seat21;
    private SeatItem seat22;
    private SeatItem seat23;
    private SeatItem seat24;
    private SeatItem seat25;
    private SeatItem seat26;
    private SeatItem seat27;
    private SeatItem seat28;
    private SeatItem seat29;
    private SeatItem seat30;
    private SeatItem seat31;
    private SeatItem seat32;
    private SeatItem seat33;
    private SeatItem seat34;
    private SeatItem seat35;
    private SeatItem seat36;
    private SeatItem seat37;
    private SeatItem seat38;
    private SeatItem seat39;
    private SeatItem seat40;
    private SeatItem seat41;
    private SeatItem seat42;
    private SeatItem seat43;
    private SeatItem seat44;
    private SeatItem seat45;
    private SeatItem seat46;
    private SeatItem seat47;
    private SeatItem seat48;
    private SeatItem seat49;
    private SeatItem seat50;
    private SeatItem seat51;
    private SeatItem seat52;
    private SeatItem seat53;
    private SeatItem seat54;
    private SeatItem seat55;
    private SeatItem seat56;
    private SeatItem seat57;
    private SeatItem seat58;
    private SeatItem seat59;
    private SeatItem seat60;
    private SeatItem seat61;
    private SeatItem seat62;
    private SeatItem seat63;
    private SeatItem seat64;
    private SeatItem seat65;
    private SeatItem seat66;
    private SeatItem seat67;
    private SeatItem seat68;
    private SeatItem seat69;
    private SeatItem seat70;
    private SeatItem seat71;
    private SeatItem seat72;
    private SeatItem seat73;
    private SeatItem seat74;
    private SeatItem seat75;
    private SeatItem seat76;
    private SeatItem seat77;
    private SeatItem seat78;
    private SeatItem seat79;
    private SeatItem seat80;
    private SeatItem seat81;
    private SeatItem seat82;
    private SeatItem seat83;
    private SeatItem seat84;
    private SeatItem seat85;
    private SeatItem seat86;
    private SeatItem seat87;
    private SeatItem seat88;
    private SeatItem seat89;
    private SeatItem seat90;
    private SeatItem seat91;
    private SeatItem seat92;
    private SeatItem seat93;
    private SeatItem seat94;
    private SeatItem seat95;
    private SeatItem seat96;
    private SeatItem seat97;
    private SeatItem seat98;
    private SeatItem seat99;
    private SeatItem seat100;


    /**
     * Its length of 100 bounds every loop in this class; entry i is seat_(i+1), so data index i
     * always maps to the i-th seat view.
     */
    private SeatItem mSeatItems[] = new SeatItem[100];

    /**
     * None of the constructors build any children; Init must be called before UpdateSeatsInfo or
     * FlashSeat ticks can reach the seat array, which is empty until FindSeat fills it.
     */
    public SeatsContent(Context context) {
        super(context);
    }

    public SeatsContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeatsContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run after the layout has been inflated into this view, because findViewById searches
     * only this view's descendants; Init keeps that order.
     */
    public void FindSeat() {
        row1 = findViewById(R.id.row_1);
        row2 = findViewById(R.id.row_2);
        row3 = findViewById(R.id.row_3);
        row4 = findViewById(R.id.row_4);
        row5 = findViewById(R.id.row_5);
        row6 = findViewById(R.id.row_6);
        row7 = findViewById(R.id.row_7);
        row8 = findViewById(R.id.row_8);
        row9 = findViewById(R.id.row_9);
        row10 = findViewById(R.id.row_10);
        row11 = findViewById(R.id.row_11);
        row12 = findViewById(R.id.row_12);
        row13 = findViewById(R.id.row_13);
        row14 = findViewById(R.id.row_14);
        row15 = findViewById(R.id.row_15);
        row16 = findViewById(R.id.row_16);
        row17 = findViewById(R.id.row_17);
        row18 = findViewById(R.id.row_18);
        row19 = findViewById(R.id.row_19);
        row20 = findViewById(R.id.row_20);

        // Rebuilt from the twenty lookups so a row can be reached by index, e.g. rows[3] is row_4.
        rows = new View[]{
                row1,row2,row3,row4,row5
                ,row6,row7,row8,row9,row10
                ,row11,row12,row13,row14,row15
                ,row16,row17,row18,row19,row20
        };

        seat1 = findViewById(R.id.seat_1);
        seat2 = findViewById(R.id.seat_2);
        seat3 = findViewById(R.id.seat_3);
        seat4 = findViewById(R.id.seat_4);
        seat5 = findViewById(R.id.seat_5);
        seat6 = findViewById(R.id.seat_6);
        seat7 = findViewById(R.id.seat_7);
        seat8 = findViewById(R.id.seat_8);
        seat9 = findViewById(R.id.seat_9);
        seat10 = findViewById(R.id.seat_10);
        seat11 = findViewById(R.id.seat_11);
        seat12 = findViewById(R.id.seat_12);
        seat13 = findViewById(R.id.seat_13);
        seat14 = findViewById(R.id.seat_14);
        seat15 = findViewById(R.id.seat_15);
        seat16 = findViewById(R.id.seat_16);
        seat17 = findViewById(R.id.seat_17);
        seat18 = findViewById(R.id.seat_18);
        seat19 = findViewById(R.id.seat_19);
        seat20 = findViewById(R.id.seat_20);
        seat21 = findViewById(R.id.seat_21);
        seat22 = findViewById(R.id.seat_22);
        seat23 = findViewById(R.id.seat_23);
        seat24 = findViewById(R.id.seat_24);
        seat25 = findViewById(R.id.seat_25);
        seat26 = findViewById(R.id.seat_26);
        seat27 = findViewById(R.id.seat_27);
        seat28 = findViewById(R.id.seat_28);
        seat29 = findViewById(R.id.seat_29);
        seat30 = findViewById(R.id.seat_30);
        seat31 = findViewById(R.id.seat_31);
        seat32 = findViewById(R.id.seat_32);
        seat33 = findViewById(R.id.seat_33);
        seat34 = findViewById(R.id.seat_34);
        seat35 = findViewById(R.id.seat_35);
        seat36 = findViewById(R.id.seat_36);
        seat37 = findViewById(R.id.seat_37);
        seat38 = findViewById(R.id.seat_38);
        seat39 = findViewById(R.id.seat_39);
        seat40 = findViewById(R.id.seat_40);
        seat41 = findViewById(R.id.seat_41);
        seat42 = findViewById(R.id.seat_42);
        seat43 = findViewById(R.id.seat_43);
        seat44 = findViewById(R.id.seat_44);
        seat45 = findViewById(R.id.seat_45);
        seat46 = findViewById(R.id.seat_46);
        seat47 = findViewById(R.id.seat_47);
        seat48 = findViewById(R.id.seat_48);
        seat49 = findViewById(R.id.seat_49);
        seat50 = findViewById(R.id.seat_50);
        seat51 = findViewById(R.id.seat_51);
        seat52 = findViewById(R.id.seat_52);
        seat53 = findViewById(R.id.seat_53);
        seat54 = findViewById(R.id.seat_54);
        seat55 = findViewById(R.id.seat_55);
        seat56 = findViewById(R.id.seat_56);
        seat57 = findViewById(R.id.seat_57);
        seat58 = findViewById(R.id.seat_58);
        seat59 = findViewById(R.id.seat_59);
        seat60 = findViewById(R.id.seat_60);
        seat61 = findViewById(R.id.seat_61);
        seat62 = findViewById(R.id.seat_62);
        seat63 = findViewById(R.id.seat_63);
        seat64 = findViewById(R.id.seat_64);
        seat65 = findViewById(R.id.seat_65);
        seat66 = findViewById(R.id.seat_66);
        seat67 = findViewById(R.id.seat_67);
        seat68 = findViewById(R.id.seat_68);
        seat69 = findViewById(R.id.seat_69);
        seat70 = findViewById(R.id.seat_70);
        seat71 = findViewById(R.id.seat_71);
        seat72 = findViewById(R.id.seat_72);
        seat73 = findViewById(R.id.seat_73);
        seat74 = findViewById(R.id.seat_74);
        seat75 = findViewById(R.id.seat_75);
        seat76 = findViewById(R.id.seat_76);
        seat77 = findViewById(R.id.seat_77);
        seat78 = findViewById(R.id.seat_78);
        seat79 = findViewById(R.id.seat_79);
        seat80 = findViewById(R.id.seat_80);
        seat81 = findViewById(R.id.seat_81);
        seat82 = findViewById(R.id.seat_82);
        seat83 = findViewById(R.id.seat_83);
        seat84 = findViewById(R.id.seat_84);
        seat85 = findViewById(R.id.seat_85);
        seat86 = findViewById(R.id.seat_86);
        seat87 = findViewById(R.id.seat_87);
        seat88 = findViewById(R.id.seat_88);
        seat89 = findViewById(R.id.seat_89);
        seat90 = findViewById(R.id.seat_90);
        seat91 = findViewById(R.id.seat_91);
        seat92 = findViewById(R.id.seat_92);
        seat93 = findViewById(R.id.seat_93);
        seat94 = findViewById(R.id.seat_94);
        seat95 = findViewById(R.id.seat_95);
        seat96 = findViewById(R.id.seat_96);
        seat97 = findViewById(R.id.seat_97);
        seat98 = findViewById(R.id.seat_98);
        seat99 = findViewById(R.id.seat_99);
        seat100 = findViewById(R.id.seat_100);

        // Copies each lookup into the array by position, seat_n going to index n-1, which is the
        // ordering UpdateSeatsInfo relies on when it matches data index to view.
        mSeatItems[0] = seat1;
        mSeatItems[1] = seat2;
        mSeatItems[2] = seat3;
        mSeatItems[3] = seat4;
        mSeatItems[4] = seat5;
        mSeatItems[5] = seat6;
        mSeatItems[6] = seat7;
        mSeatItems[7] = seat8;
        mSeatItems[8] = seat9;
        mSeatItems[9] = seat10;
        mSeatItems[10] = seat11;
        mSeatItems[11] = seat12;
        mSeatItems[12] = seat13;
        mSeatItems[13] = seat14;
        mSeatItems[14] = seat15;
        mSeatItems[15] = seat16;
        mSeatItems[16] = seat17;
        mSeatItems[17] = seat18;
        mSeatItems[18] = seat19;
        mSeatItems[19] = seat20;
        mSeatItems[20] = seat21;
        mSeatItems[21] = seat22;
        mSeatItems[22] = seat23;
        mSeatItems[23] = seat24;
        mSeatItems[24] = seat25;
        mSeatItems[25] = seat26;
        mSeatItems[26] = seat27;
        mSeatItems[27] = seat28;
        mSeatItems[28] = seat29;
        mSeatItems[29] = seat30;
        mSeatItems[30] = seat31;
        mSeatItems[31] = seat32;
        mSeatItems[32] = seat33;
        mSeatItems[33] = seat34;
        mSeatItems[34] = seat35;
        mSeatItems[35] = seat36;
        mSeatItems[36] = seat37;
        mSeatItems[37] = seat38;
        mSeatItems[38] = seat39;
        mSeatItems[39] = seat40;
        mSeatItems[40] = seat41;
        mSeatItems[41] = seat42;
        mSeatItems[42] = seat43;
        mSeatItems[43] = seat44;
        mSeatItems[44] = seat45;
        mSeatItems[45] = seat46;
        mSeatItems[46] = seat47;
        mSeatItems[47] = seat48;
        mSeatItems[48] = seat49;
        mSeatItems[49] = seat50;
        mSeatItems[50] = seat51;
        mSeatItems[51] = seat52;
        mSeatItems[52] = seat53;
        mSeatItems[53] = seat54;
        mSeatItems[54] = seat55;
        mSeatItems[55] = seat56;
        mSeatItems[56] = seat57;
        mSeatItems[57] = seat58;
        mSeatItems[58] = seat59;
        mSeatItems[59] = seat60;
        mSeatItems[60] = seat61;
        mSeatItems[61] = seat62;
        mSeatItems[62] = seat63;
        mSeatItems[63] = seat64;
        mSeatItems[64] = seat65;
        mSeatItems[65] = seat66;
        mSeatItems[66] = seat67;
        mSeatItems[67] = seat68;
        mSeatItems[68] = seat69;
        mSeatItems[69] = seat70;
        mSeatItems[70] = seat71;
        mSeatItems[71] = seat72;
        mSeatItems[72] = seat73;
        mSeatItems[73] = seat74;
        mSeatItems[74] = seat75;
        mSeatItems[75] = seat76;
        mSeatItems[76] = seat77;
        mSeatItems[77] = seat78;
        mSeatItems[78] = seat79;
        mSeatItems[79] = seat80;
        mSeatItems[80] = seat81;
        mSeatItems[81] = seat82;
        mSeatItems[82] = seat83;
        mSeatItems[83] = seat84;
        mSeatItems[84] = seat85;
        mSeatItems[85] = seat86;
        mSeatItems[86] = seat87;
        mSeatItems[87] = seat88;
        mSeatItems[88] = seat89;
        mSeatItems[89] = seat90;
        mSeatItems[90] = seat91;
        mSeatItems[91] = seat92;
        mSeatItems[92] = seat93;
        mSeatItems[93] = seat94;
        mSeatItems[94] = seat95;
        mSeatItems[95] = seat96;
        mSeatItems[96] = seat97;
        mSeatItems[97] = seat98;
        mSeatItems[98] = seat99;
        mSeatItems[99] = seat100;

        // Each seat is initialized with the activity captured in Init, so Init must set _activity
        // before calling this method.
        for (int i = 0; i < mSeatItems.length; i++) {
            mSeatItems[i].Init(_activity);
        }
    }

    /**
     * Sets up the view in a fixed order: capture the activity and scroll view, inflate the seat
     * layout into this view, find the label, collect the seats, reset them and start blinking.
     * Each call also starts another independent blink loop through FlashSeat.
     */
    public void Init(Context context, ScrollView scrollView) {
        if (context instanceof MainActivity) {
            _activity = (MainActivity) context;
        }
        _scrollView = scrollView;
        // The inflater comes from the given context, and inflating with this as root attaches the
        // layout's views as children, which the later findViewById calls depend on.
        LayoutInflater t_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        t_inflater.inflate(R.layout.a_item_seat_content, this);

        jinJiQu = findViewById(R.id.jingjicang_text);

        FindSeat();
        InitSeats();
        FlashSeat();
    }

    /**
     * Resets the display to its empty state: hides the label, clears all 100 seats with no data
     * and a price of 0, and calls InitHide on seats 51 to 100 (indexes 50 to 99).
     */
    private void InitSeats() {
        jinJiQu.setVisibility(GONE);
        for (int i = 0; i < mSeatItems.length; i++) {
            mSeatItems[i].SetContent(null, 0);
            if(i>=50){
                mSeatItems[i].InitHide();
            }
        }
    }

    /**
     * Data counts as valid only when the object, its Seats list and at least one entry exist; an
     * empty list is handled like null.
     */
    private boolean IsSeatDataValid(ClassSeat seatData) {
        return seatData != null && seatData.Seats != null && seatData.Seats.size() > 0;
    }

    /**
     * Stores the data first, so the blink timer uses it from its next tick even when it is
     * invalid; invalid data then just resets the grid.
     */
    public void UpdateSeatsInfo(ClassSeat seatData) {
        mSeatData = seatData;
        if (!IsSeatDataValid(mSeatData)) {
            InitSeats();
            return;
        }
        // Stays 0 when no seat is selected, so scrolling then targets the top row.
        int selectedIndex = 0;

        // Walks the whole list even past 100 entries; only the first 100 reach a view, but later
        // entries can still set selectedIndex.
        for (int i = 0; i < mSeatData.Seats.size(); i++) {
            if (i < mSeatItems.length)
            {
                // Every seat receives the RealPrice of the last entry in the list as its second
                // argument, not its own.
                mSeatItems[i].SetContent(mSeatData.Seats.get(i), mSeatData.Seats.get(mSeatData.Seats.size() - 1).RealPrice);
            }

            // Later selected entries overwrite earlier ones, so the last selected index wins;
            // FlashSeat instead blinks the first selected seat it finds.
            if (mSeatData.Seats.get(i).IsSelected) {
                selectedIndex = i;
            }
        }

        // The occupied flag of the final list entry decides both the label's visibility and which
        // scroll rule applies below.
        boolean IsLast = mSeatData.Seats.get(mSeatData.Seats.size() - 1).IsOccupied;
        if(IsLast){
            jinJiQu.setVisibility(VISIBLE);
        }else {
            jinJiQu.setVisibility(GONE);
        }

        // Seat indexes are divided by 5, matching five seats per row (100 seats over 20 rows), and
        // 2 is subtracted so the target row sits two rows below the top of the scroll.
        int moveTo = 0;
        if (IsLast) {
            // Not clamped: with 60 seats the result is 59/5 - 2 = 9, but with 5 seats it is 4/5 -
            // 2 = -2, which the runnable ignores, so no scroll happens.
            moveTo = ((mSeatData.Seats.size() - 1) / 5) - 2;
        } else {
            // For example, selectedIndex 23 gives 23/5 - 2 = 2, so row_3 is scrolled to the top;
            // indexes below 10 give a negative value that is clamped to 0.
            moveTo = selectedIndex / 5 - 2;
            if (moveTo < 0) {
                moveTo = 0;
            }
        }


        // The row position is read only when the runnable runs 500 ms later, after this method has
        // returned and the refilled seats have had a chance to be laid out.
        MainActivity.app.viewHandler.postDelayed(new ScrollToSeatRunnable(moveTo), 500);
    }

    /**
     * Scrolls the stored ScrollView so the chosen row's top offset becomes its vertical scroll
     * position; it captures only the row index and reads rows and _scrollView when it runs.
     */
    public class ScrollToSeatRunnable implements Runnable {
        int _rowIndex = 0;

        public ScrollToSeatRunnable(int rowIndex) {
            super();
            _rowIndex = rowIndex;
        }

        public void run() {
            // Indexes outside 0 to 19, rows that were not found, and a missing scroll view all
            // make this a no-op rather than an error.
            if (_rowIndex >= 0 && _rowIndex < rows.length && rows[_rowIndex] != null && _scrollView != null) {
                int top = rows[_rowIndex].getTop();
                _scrollView.scrollTo(0, top);
            }
        }
    };

    /**
     * Set only by Stop and never cleared, so once set, every later tick of the blink loop returns
     * without rescheduling.
     */
    private boolean exit = false;

    /**
     * Runs a self-rescheduling loop: every 500 ms it toggles the flash of the first selected seat
     * and then posts itself again, so each call starts one loop that ends only through Stop.
     */
    public void FlashSeat() {
        MainActivity.app.viewHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(exit)
                {
                    return;
                }
                // Data is re-read on every tick, so a selection changed by UpdateSeatsInfo starts
                // blinking on the next tick, and null data just skips the toggle.
                if (mSeatData != null && mSeatData.Seats != null) {
                    for (int i = 0; i < mSeatData.Seats.size(); i++) {
                        if (mSeatData.Seats.get(i).IsSelected) {
                            // A selected entry beyond the 100th seat has no view, so nothing
                            // blinks, but the search still stops there.
                            if (i < mSeatItems.length) {
                                mSeatItems[i].SwitchFlash();
                            }
                            // Only the first selected entry is toggled; any others stay as they
                            // are.
                            break;
                        }
                    }
                }
                // Rescheduling happens after the toggle and only when exit was false at the start
                // of this tick.
                FlashSeat();
            }
        }, 500);
    }

    /**
     * Ends the blink loop at its next tick, at most 500 ms later; a scroll already posted by
     * UpdateSeatsInfo is not cancelled.
     */
    public void Stop(){
        exit = true;
    }
}
