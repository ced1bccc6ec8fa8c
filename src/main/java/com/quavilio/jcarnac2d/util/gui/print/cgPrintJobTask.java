/*
 * Runs a PrinterJob as a long task. Once the job ends, success and failure alike clear the print
 * flag through JCarnac and restore the saved cursor of the component. Failure also passes the
 * error message to cgPrintDialog.showMessage together with the dialog.
 */
package com.quavilio.jcarnac2d.util.gui.print;

import com.quavilio.jcarnac2d.util.JCarnac;
import com.quavilio.util.longtask.AbstractLongTask;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.print.PrinterJob;

import javax.print.attribute.PrintRequestAttributeSet;

class cgPrintJobTask extends AbstractLongTask {

   private final PrintRequestAttributeSet set;
   private final PrinterJob job;
   private final Cursor currentCursor;
   private final cgPrintDialog dialog;
   private final Component component;

   cgPrintJobTask(cgPrintDialog dialog, String key, PrintRequestAttributeSet set,
      PrinterJob job, Cursor currentCursor, Component component) throws Exception{
      super(key);
      this.dialog = dialog;
      this.set = set;
      this.job = job;
      this.currentCursor = currentCursor;
      this.component = component;
   }

   @Override
   protected Object entry() throws Exception {
      try {
         // An empty attribute set uses the no-argument print, which relies on the settings already
         // held by the job.
         if (set.isEmpty()) {
            job.print();
            if (cgPrintDialog.stopAfterFirst) job.print(set);
         } else {
            job.print(set);
         }
      } catch (Exception e) {
         // The exception's message is stored with the task before the exception is rethrown, so
         // the task still ends as failed.
         setMessage(e.getMessage());
         throw e;
      }
      return Boolean.TRUE;
   }

   @Override
   protected void onFailure(String errorMessage) {
      JCarnac.setPrint(false);
      // Without a saved cursor the component is neither touched nor repainted.
      if (currentCursor != null) {
        component.setCursor(currentCursor);
        component.repaint();
      }
      cgPrintDialog.showMessage(dialog, errorMessage);
   }

   @Override
   protected void onSuccess(Object data) {
       // Success resets only the flag and the cursor; no message is shown.
       JCarnac.setPrint(false);
       if (currentCursor != null) {
           component.setCursor(currentCursor);
           component.repaint();
       }

   }
}
