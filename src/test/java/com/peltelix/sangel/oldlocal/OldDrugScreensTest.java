/*
 * Drives the advice list and the common-drug picker under Robolectric. Each test opens a screen,
 * clicks rows and popup buttons through the Old helpers, then reads back popup state, window
 * alpha, adapter data and the Intents the screens started. The window is checked as dimmed while a
 * popup shows and restored after it closes. The drug test carries one selection through the
 * picker, its popup, the confirm screen, the detail screen and the prescriptions screen, in that
 * order.
 */
package com.peltelix.sangel.oldlocal;

import static com.peltelix.sangel.TestSupport.next;
import static com.peltelix.sangel.TestSupport.open;
import static com.peltelix.sangel.TestSupport.text;
import static com.peltelix.sangel.TestSupport.title;
import static com.peltelix.sangel.oldlocal.Old.click;
import static com.peltelix.sangel.oldlocal.Old.open;
import static com.peltelix.sangel.oldlocal.Old.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.peltelix.sangel.R;
import com.peltelix.sangel.TestSupport;
import com.peltelix.sangel.entity.Advice;
import com.peltelix.sangel.entity.DrugNormal;
import com.peltelix.sangel.ui.activity.AdviceActivity;
import com.peltelix.sangel.ui.activity.DrugNormalActivity;
import com.peltelix.sangel.ui.activity.NormalDrugConfirmActivity;
import com.peltelix.sangel.ui.activity.NormalDrugDetailActivity;
import com.peltelix.sangel.ui.activity.PrescriptionActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The advice dose popup and the common-drug picker with its prescription popup. */
@RunWith(RobolectricTestRunner.class)
public class OldDrugScreensTest {

    /**
     * Robolectric records each popup the application shows and this returns the newest one, so it
     * must be called after the click that opened the popup being checked.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void adviceRowTakesTheDoseTypedInItsPopup() {
        AdviceActivity activity = open(AdviceActivity.class);
        assertEquals("医嘱", title(activity));
        // A click on the row itself opens the dose popup, and cancel closes it. The second opening
        // goes through the dose area inside the same row.
        row(activity, R.id.rv_advice, 2).performClick();
        assertTrue(popup().isShowing());
        click(popup().getContentView(), R.id.tv_cancel_dose);
        assertFalse(popup().isShowing());
        click(row(activity, R.id.rv_advice, 2), R.id.rl_dose_advice);

        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        // While the popup shows, the activity window is dimmed to alpha 0.7. Confirm closes the
        // popup and puts the alpha back to 1.
        assertEquals(0.7f, activity.getWindow().getAttributes().alpha, 0.001);
        ((EditText) popup.getContentView().findViewById(R.id.et_dose_dose)).setText("3");
        click(popup.getContentView(), R.id.tv_confirm_dose);

        assertFalse(popup.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.001);
        RecyclerView list = activity.findViewById(R.id.rv_advice);
        // The typed "3" reaches item 2's data and the tag of row 2's dose view, while item 1 keeps
        // an empty dose, so the dose goes only to the row the popup came from.
        assertEquals("3", ((Advice) TestSupport.adapter(list).getData().get(2)).getDose());
        assertEquals("3", row(list, 2).findViewById(R.id.tv_dose_advice).getTag());
        assertEquals("", ((Advice) TestSupport.adapter(list).getData().get(1)).getDose());
    }

    @Test
    public void commonDrugsAreCountedListedRemovedAndConfirmed() {
        DrugNormalActivity activity = open(DrugNormalActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_drugnormal);

        // nothing chosen yet
        click(activity.getWindow().getDecorView(), R.id.btn_confirm);
        assertEquals("暂未选择任何药品", ShadowToast.getTextOfLatestToast());
        // With nothing chosen, only a toast appears and no next activity is recorded.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);

        // Counts after these clicks: row 0 added twice reads 2, row 1 added once reads 1, and
        // reducing row 2 from 0 still reads 0, so a count does not drop below zero.
        click(row(list, 0), R.id.btn_add_drugnormal);
        click(row(list, 0), R.id.btn_add_drugnormal);
        click(row(list, 1), R.id.btn_add_drugnormal);
        click(row(list, 2), R.id.btn_reduce_drugnormal);
        assertEquals("2", text(row(list, 0), R.id.tv_count_drugnormal));
        assertEquals("1", text(row(list, 1), R.id.tv_count_drugnormal));
        assertEquals("0", text(row(list, 2), R.id.tv_count_drugnormal));

        // the popup lists the chosen drugs
        click(activity.getWindow().getDecorView(), R.id.tv_all_drugnormal);
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        RecyclerView chosen = popup.getContentView().findViewById(R.id.rv_prescription_drugnormal);
        // The popup's content is not attached to the activity window, so it is measured and laid
        // out by hand before its list can bind rows.
        Old.lay(popup.getContentView());
        // Only the two drugs with a nonzero count are listed, in the order of their rows in the
        // main list.
        assertEquals(2, chosen.getAdapter().getItemCount());
        assertEquals("琥珀酸美托洛尔缓释片", text(row(chosen, 0), R.id.tv_name_prescription_drugnormal));
        assertEquals("1", text(row(chosen, 1), R.id.tv_count_prescription_drugnormal));

        // reducing the second to zero asks first: cancel keeps it with 1, confirm removes it
        click(row(chosen, 1), R.id.btn_reduce_prescription_drugnormal);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确认将:苯磺酸氨氯地平片从已选药品中移除？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs what the dialog button posted before the count is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", text(row(chosen, 1), R.id.tv_count_prescription_drugnormal));
        click(row(chosen, 1), R.id.btn_reduce_prescription_drugnormal);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, chosen.getAdapter().getItemCount());
        // Removing the drug in the popup also sets the main list's row 1 back to 0, so both lists
        // show the same selection.
        assertEquals("0", text(row(list, 1), R.id.tv_count_drugnormal));
        popup.dismiss();
        // Dismissing the popup brings the window alpha back to 1.
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.001);

        // confirm hands the chosen drugs on
        click(activity.getWindow().getDecorView(), R.id.btn_confirm);
        Intent confirm = next(NormalDrugConfirmActivity.class);
        // The chosen drugs travel as a parcelable list under "bean". Only the first drug, with
        // count 2, is left.
        List<DrugNormal> drugs = confirm.getParcelableArrayListExtra("bean");
        assertEquals(1, drugs.size());
        assertEquals(2, drugs.get(0).getCount());
        NormalDrugConfirmActivity confirmScreen = open(NormalDrugConfirmActivity.class, confirm);
        assertEquals("确认生成药单", title(confirmScreen));
        View confirmRow = row(confirmScreen, R.id.rv_normaldrugconfirm, 0);
        assertEquals("琥珀酸美托洛尔缓释片", text(confirmRow, R.id.tv_name_item_normaldrugconfirm));
        assertEquals("2", text(confirmRow, R.id.tv_count_item_normaldrugconirm));
        click(confirmScreen.getWindow().getDecorView(), R.id.btn_save_normaldrugconfirm);
        // Saving on the confirm screen finishes it.
        assertTrue(confirmScreen.isFinishing());

        // a drug opens its detail
        row(list, 3).performClick();
        // The detail screen is built from the Intent recorded by the row 3 click and shows that
        // drug's name, price and department fields.
        NormalDrugDetailActivity detail = open(NormalDrugDetailActivity.class, next(NormalDrugDetailActivity.class));
        assertEquals("复方门冬维甘滴眼液", text(detail.getWindow().getDecorView(), R.id.tv_name_normaldrugdetail));
        assertEquals("20", text(detail.getWindow().getDecorView(), R.id.tv_price_normaldrugdetail));
        assertEquals("皮肤科", text(detail.getWindow().getDecorView(), R.id.tv_office_normaldrugdetail));

        // the right header opens the prescriptions
        click(activity.getWindow().getDecorView(), R.id.rl_right_drugnormal);
        PrescriptionActivity prescriptions = open(PrescriptionActivity.class, next(PrescriptionActivity.class));
        assertEquals("药单", title(prescriptions));
        // Selecting one tab deselects the other, so the tabs behave as a single choice.
        click(prescriptions.getWindow().getDecorView(), R.id.ttbv_shared_prescription);
        assertTrue(prescriptions.findViewById(R.id.ttbv_shared_prescription).isSelected());
        assertFalse(prescriptions.findViewById(R.id.ttbv_all_prescription).isSelected());
    }

}
