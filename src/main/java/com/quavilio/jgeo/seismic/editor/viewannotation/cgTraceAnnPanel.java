/*
 * Swing panel for choosing which header fields get trace annotation axes on the plot returned by
 * getPlot(), and for editing each chosen axis. The fields sit in two lists, available and
 * selected. Each selected row owns one entry in six parallel vectors: step, label angle, minimum
 * tick spacing, lines flag, ticks flag and axis location. getData copies the plot's values into
 * the lists and vectors, reversing the per-axis order, and keeps a snapshot of each group. setData
 * writes back the groups whose contents differ from their snapshot, then asks the plot to rebuild
 * its trace axes. The nested modal dialog edits the vectors for one or more selected rows; its
 * Apply button also calls setData.
 */
package com.quavilio.jgeo.seismic.editor.viewannotation;

import com.quavilio.jgeo.seismic.data.cgHeaderFieldDesc;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;
import com.quavilio.util.text.FloatFieldDocument;
import com.quavilio.util.text.FloatTextField;
import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.ButtonStackBuilder;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.WindowConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;

/**
 * The index of a row in selectedModel is the index of its settings in steps, labelAngles,
 * minTickSpacings, linesSettings, ticksSettings and axesLocations. Every add, remove and move
 * keeps these seven sequences aligned. Each loop or branch that tests
 * cgAbstractAnnotationPanel.breakAfterFirst runs its full path while that flag is false; the
 * comments below describe that path.
 */
public class cgTraceAnnPanel extends cgAbstractAnnotationPanel {
   /**
    * Decoded once when the class loads; getName returns it unchanged.
    */
   private static final String name = decrypt(toScrambledChars(""));
   /**
    * Header fields not yet chosen for an axis. getData fills it from the plot in the plot's own
    * order, with no reversal.
    */
   DefaultListModel availableModel = new DefaultListModel();
   /**
    * Copy of availableModel as last read from or written to the plot. setData compares against it
    * before writing the available list back.
    */
   private DefaultListModel availableSnapshot = new DefaultListModel();
   /**
    * Chosen fields in display order. Its row indices address the six per-axis vectors, so its size
    * must never exceed theirs.
    */
   DefaultListModel selectedModel = new DefaultListModel();
   private DefaultListModel selectedSnapshot = new DefaultListModel();
   /**
    * These five defaults equal the literals the add handler gives a newly added axis: angle 0,
    * trace-relative step 10, other step 1, spacing 40, lines and ticks on.
    */
   private static final double defaultAngle = 0.0D;
   private static final double relativeStep = 10.0D;
   private static final double defaultStep = 1.0D;
   private static final double defaultTickSpacing = 40.0D;
   private static final boolean defaultLinesEnabled = true;
   private static final boolean defaultTicksEnabled = true;
   /**
    * Same values the move buttons pass to the move helpers: -1 swaps a row with the one above it,
    * and 1 swaps it with the one below.
    */
   private static final int directionUp = -1;
   private static final int directionDown = 1;
   /**
    * Annotation step per selected row. A value of 0 makes the renderer show a fixed suffix instead
    * of a number, and makes the editor show an empty field.
    */
   Vector<Double> steps = new Vector<>();
   /**
    * Each saved* vector is the snapshot of its partner as last loaded or written. setData writes a
    * group only when Vector.equals finds the two different, then refreshes the snapshot.
    */
   private Vector<Double> savedSteps = new Vector<>();
   Vector<Double> labelAngles = new Vector<>();
   private Vector<Double> savedLabelAngles = new Vector<>();
   Vector<Double> minTickSpacings = new Vector<>();
   private Vector<Double> savedMinTickSpacings = new Vector<>();
   Vector<Boolean> linesSettings = new Vector<>();
   private Vector<Boolean> savedLinesSettings = new Vector<>();
   Vector<Boolean> ticksSettings = new Vector<>();
   private Vector<Boolean> savedTicksSettings = new Vector<>();
   /**
    * Per-row location codes. The editor maps 4, 8 and 12 to three combo entries and any other code
    * to a fourth entry; saving writes 0 for that fourth entry.
    */
   Vector<Integer> axesLocations = new Vector<>();
   private Vector<Integer> savedAxesLocations = new Vector<>();
   /**
    * Plot-wide trace axes location read in getData. The add handler copies it into axesLocations
    * for each newly added field.
    */
   int axesLocation;
   /**
    * Label location read from the plot. setData recomputes it from the checkbox (12 when checked,
    * 0 when not) and compares it with savedAxesLabelLoc.
    */
   private int axesLabelLoc;
   private int savedAxesLabelLoc;
   JList availableList;
   private JButton addButton;
   private JButton removeButton;
   JList selectedList;
   private JButton moveUpButton;
   private JButton moveDownButton;
   private JButton settingsButton;
   private JCheckBox axesLabelCheckBox;
   /**
    * Decoded when the class loads. The entries serve as the BorderLayout constraint, FormLayout
    * specs, a title separator, a width suffix, resource keys passed to ResourceLoader, and plain
    * button text.
    */
   private static final String[] strings = new String[]{decrypt(toScrambledChars("")), decrypt(toScrambledChars("")), decrypt(toScrambledChars("")), decrypt(toScrambledChars("")), decrypt(toScrambledChars("")), decrypt(toScrambledChars("")), decrypt(toScrambledChars("")), decrypt(toScrambledChars("")), decrypt(toScrambledChars("")), decrypt(toScrambledChars("")), decrypt(toScrambledChars("")), decrypt(toScrambledChars("")), decrypt(toScrambledChars(""))};

   /**
    * initComponents must run first, because buildLayout places the lists and buttons it creates
    * into the form.
    */
   public cgTraceAnnPanel() {
      boolean breakAfterFirst = cgAbstractAnnotationPanel.breakAfterFirst;
      this.initComponents();
      this.setLayout(new BorderLayout());
      this.add(this.buildLayout(), strings[0]);
      if (breakAfterFirst) {
         cgTraceProcessBase.sharedFlag++;
      }

   }

   /**
    * Builds both lists and all buttons with listeners that keep the buttons' enabled state in step
    * with list contents and selection. Every button starts disabled until a selection enables it.
    */
   private void initComponents() {
      this.availableModel.addListDataListener(new cgTraceAnnPanel.AvailableListDataListener());
      this.availableList = new JList(this.availableModel);
      this.availableList.setCellRenderer(new cgTraceAnnPanel.AvailableFieldCellRenderer());
      this.availableList.getSelectionModel().addListSelectionListener(new cgTraceAnnPanel.AvailableListSelectionListener());
      this.addButton = new JButton(strings[11]);
      this.addButton.setEnabled(false);
      // Moves every selected available field to the end of the selected list and appends one
      // default entry to each per-axis vector, so all seven sequences grow together.
      this.addButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            boolean breakAfterFirst = cgAbstractAnnotationPanel.breakAfterFirst;
            int[] indices = cgTraceAnnPanel.this.availableList.getSelectedIndices();
            int index = 0;

            while(index < indices.length) {
               addStep: {
                  // Fields whose isAnnStepTraceRelative() is true start with step 10.0 and others
                  // with 1.0. For example, selecting one relative and one plain field appends 10.0
                  // and then 1.0 to steps.
                  if (((cgHeaderFieldDesc)cgTraceAnnPanel.this.availableModel.elementAt(indices[index])).isAnnStepTraceRelative()) {
                     cgTraceAnnPanel.this.steps.add(new Double(10.0D));
                     if (!breakAfterFirst) {
                        break addStep;
                     }
                  }

                  cgTraceAnnPanel.this.steps.add(new Double(1.0D));
               }

               // Remaining defaults for the new axis: angle 0 radians, minimum tick spacing 40,
               // lines and ticks both on.
               cgTraceAnnPanel.this.labelAngles.add(new Double(0.0D));
               cgTraceAnnPanel.this.minTickSpacings.add(new Double(40.0D));
               cgTraceAnnPanel.this.linesSettings.add(Boolean.valueOf(true));
               cgTraceAnnPanel.this.ticksSettings.add(Boolean.valueOf(true));
               // The descriptor is appended to selectedModel after the vectors, so by the time the
               // list's data listeners and renderer see the new row, the steps entry that
               // SelectedFieldCellRenderer reads already exists.
               cgTraceAnnPanel.this.selectedModel.addElement(cgTraceAnnPanel.this.availableModel.elementAt(indices[index]));
               // Each new axis takes the plot-wide location last read by getData.
               cgTraceAnnPanel.this.axesLocations.add(Integer.valueOf(cgTraceAnnPanel.this.axesLocation));
               ++index;
               if (breakAfterFirst) {
                  break;
               }
            }

            // Removes the moved fields from highest index down, so each removal leaves the lower
            // indices still to be removed unchanged. With selected indices [1, 3], removing 3 and
            // then 1 is correct; going in ascending order would remove 1 and then shift the old 3
            // to position 2.
            index = indices.length - 1;

            while(index >= 0) {
               cgTraceAnnPanel.this.availableModel.remove(indices[index]);
               --index;
               if (breakAfterFirst) {
                  break;
               }
            }

         }
      });
      this.removeButton = new JButton(strings[8]);
      this.removeButton.setEnabled(false);
      // Returns the selected fields to the end of the available list, then drops their rows from
      // selectedModel and from every per-axis vector at the same indices.
      this.removeButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            boolean breakAfterFirst = cgAbstractAnnotationPanel.breakAfterFirst;
            int[] indices = cgTraceAnnPanel.this.selectedList.getSelectedIndices();
            int index = 0;

            while(index < indices.length) {
               // Appended in ascending selection order, so fields {A at 0, C at 2} arrive in the
               // available list as A then C.
               cgTraceAnnPanel.this.availableModel.addElement(cgTraceAnnPanel.this.selectedModel.elementAt(indices[index]));
               ++index;
               if (breakAfterFirst) {
                  break;
               }
            }

            // Removal runs from highest index down, for the same reason as in the add handler, and
            // deletes the same index from all seven sequences so they stay aligned. With indices
            // [0, 2], row 2 is removed everywhere before row 0.
            index = indices.length - 1;

            while(index >= 0) {
               cgTraceAnnPanel.this.selectedModel.remove(indices[index]);
               cgTraceAnnPanel.this.steps.remove(indices[index]);
               cgTraceAnnPanel.this.labelAngles.remove(indices[index]);
               cgTraceAnnPanel.this.minTickSpacings.remove(indices[index]);
               cgTraceAnnPanel.this.linesSettings.remove(indices[index]);
               cgTraceAnnPanel.this.ticksSettings.remove(indices[index]);
               cgTraceAnnPanel.this.axesLocations.remove(indices[index]);
               --index;
               if (breakAfterFirst) {
                  break;
               }
            }

         }
      });
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      panel.add(Box.createGlue());
      panel.add(this.addButton);
      panel.add(Box.createGlue());
      panel.add(this.removeButton);
      panel.add(Box.createGlue());
      // Selected list wiring: the data and selection listeners both drive updateButtonStates, and
      // the mouse listener opens the axis editor on a double-click.
      this.selectedModel.addListDataListener(new cgTraceAnnPanel.SelectedListDataListener());
      this.selectedList = new JList(this.selectedModel);
      this.selectedList.setCellRenderer(new cgTraceAnnPanel.SelectedFieldCellRenderer());
      this.selectedList.getSelectionModel().addListSelectionListener(new cgTraceAnnPanel.SelectedListSelectionListener());
      this.selectedList.addMouseListener(new cgTraceAnnPanel.SelectedListMouseListener());
      this.moveUpButton = new JButton(ResourceLoader.getString(strings[10]));
      this.moveUpButton.setEnabled(false);
      // updateButtonStates enables this button only when exactly one row is selected and it is not
      // row 0, so selectedIndex - 1 is a valid neighbour. The same swap is applied to the list and
      // to each vector.
      this.moveUpButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            int selectedIndex = cgTraceAnnPanel.this.selectedList.getSelectedIndex();
            cgTraceAnnPanel.this.moveListItem(cgTraceAnnPanel.this.selectedModel, selectedIndex, -1);
            cgTraceAnnPanel.this.moveDoubleItem(cgTraceAnnPanel.this.steps, selectedIndex, -1);
            cgTraceAnnPanel.this.moveDoubleItem(cgTraceAnnPanel.this.labelAngles, selectedIndex, -1);
            cgTraceAnnPanel.this.moveDoubleItem(cgTraceAnnPanel.this.minTickSpacings, selectedIndex, -1);
            cgTraceAnnPanel.this.moveBooleanItem(cgTraceAnnPanel.this.linesSettings, selectedIndex, -1);
            cgTraceAnnPanel.this.moveBooleanItem(cgTraceAnnPanel.this.ticksSettings, selectedIndex, -1);
            cgTraceAnnPanel.this.moveIntegerItem(cgTraceAnnPanel.this.axesLocations, selectedIndex, -1);
            // Moves the selection with the item. The selection change fires updateButtonStates,
            // which re-enables the buttons for the new position.
            cgTraceAnnPanel.this.selectedList.setSelectedIndex(selectedIndex - 1);
         }
      });
      this.moveDownButton = new JButton(ResourceLoader.getString(strings[7]));
      this.moveDownButton.setEnabled(false);
      // Mirror of move up. It is enabled only for a single selected row that is not the last, so
      // selectedIndex + 1 exists.
      this.moveDownButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            int selectedIndex = cgTraceAnnPanel.this.selectedList.getSelectedIndex();
            cgTraceAnnPanel.this.moveListItem(cgTraceAnnPanel.this.selectedModel, selectedIndex, 1);
            cgTraceAnnPanel.this.moveDoubleItem(cgTraceAnnPanel.this.steps, selectedIndex, 1);
            cgTraceAnnPanel.this.moveDoubleItem(cgTraceAnnPanel.this.labelAngles, selectedIndex, 1);
            cgTraceAnnPanel.this.moveDoubleItem(cgTraceAnnPanel.this.minTickSpacings, selectedIndex, 1);
            cgTraceAnnPanel.this.moveBooleanItem(cgTraceAnnPanel.this.linesSettings, selectedIndex, 1);
            cgTraceAnnPanel.this.moveBooleanItem(cgTraceAnnPanel.this.ticksSettings, selectedIndex, 1);
            cgTraceAnnPanel.this.moveIntegerItem(cgTraceAnnPanel.this.axesLocations, selectedIndex, 1);
            cgTraceAnnPanel.this.selectedList.setSelectedIndex(selectedIndex + 1);
         }
      });
      this.settingsButton = new JButton(ResourceLoader.getString(strings[9]));
      this.settingsButton.setEnabled(false);
      // Opens one editor for every selected row. The dialog shows the first row's values and, on
      // OK or Apply, writes them to all of the selected rows.
      this.settingsButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            int[] selectedIndices = cgTraceAnnPanel.this.selectedList.getSelectedIndices();
            cgTraceAnnPanel.this.openAxisEditor(selectedIndices);
         }
      });
      // setData turns this checkbox into the plot's trace axes label location: 12 when checked, 0
      // when not. getData checks it for any loaded value of 4, 8 or 12.
      this.axesLabelCheckBox = new JCheckBox(ResourceLoader.getString(strings[6]));
   }

   /**
    * Lays out the available list (column 1) and the selected list (column 5), each under a
    * separator, with the add/remove stack between them in column 3. The move/settings stack goes
    * in column 7, and the label checkbox sits under the selected list in row 5. Column and row
    * specs come from the strings table.
    */
   private Component buildLayout() {
      FormLayout layout = new FormLayout(strings[3], strings[2]);
      // Groups columns 1 and 5 so the two lists get the same width.
      layout.setColumnGroups(new int[][]{{1, 5}});
      PanelBuilder builder = new PanelBuilder(layout);
      builder.setDefaultDialogBorder();
      CellConstraints constraints = new CellConstraints();
      builder.addSeparator(ResourceLoader.getString(strings[1]), constraints.xy(1, 1));
      builder.add(new JScrollPane(this.availableList), constraints.xy(1, 3));
      builder.add(this.createAddRemovePanel(), constraints.xy(3, 3));
      builder.addSeparator(ResourceLoader.getString(strings[4]), constraints.xyw(5, 1, 3));
      builder.add(new JScrollPane(this.selectedList), constraints.xy(5, 3));
      builder.add(this.axesLabelCheckBox, constraints.xy(5, 5));
      builder.add(this.createMovePanel(), constraints.xyw(7, 3, 1));
      return builder.getContainer();
   }

   /**
    * Stacks add above remove with a related gap; both buttons are given equal size.
    */
   private Component createAddRemovePanel() {
      ButtonStackBuilder builder = new ButtonStackBuilder();
      builder.addGridded(this.addButton);
      builder.addRelatedGap();
      builder.addGridded(this.removeButton);
      return builder.getPanel();
   }

   /**
    * Stacks move up, move down and settings in that order, with related gaps between them.
    */
   private Component createMovePanel() {
      ButtonStackBuilder builder = new ButtonStackBuilder();
      builder.addGridded(this.moveUpButton);
      builder.addRelatedGap();
      builder.addGridded(this.moveDownButton);
      builder.addRelatedGap();
      builder.addGridded(this.settingsButton);
      return builder.getPanel();
   }

   @Override
   public String getName() {
      return name;
   }

   @Override
   public void getData() throws BadLocationException {
      boolean breakAfterFirst = cgAbstractAnnotationPanel.breakAfterFirst;
      if (this.getPlot() != null) {
         String widestName = "";
         Vector fields = this.getPlot().getAvailable();
         // Width is measured with the available list's own font, across both the available and the
         // selected fields. That way a field keeps fitting after it moves from one list to the
         // other.
         FontMetrics metrics = this.availableList.getFontMetrics(this.availableList.getFont());
         int index = 0;

         while(true) {
            if (index < fields.size()) {
               if (metrics.stringWidth(((cgHeaderFieldDesc)fields.get(index)).getName()) > metrics.stringWidth(widestName)) {
                  widestName = ((cgHeaderFieldDesc)fields.get(index)).getName();
               }

               ++index;
               if (!breakAfterFirst) {
                  continue;
               }
            }

            fields = this.getPlot().getSelected();
            index = 0;

            while(true) {
               if (index < fields.size()) {
                  if (metrics.stringWidth(((cgHeaderFieldDesc)fields.get(index)).getName()) > metrics.stringWidth(widestName)) {
                     widestName = ((cgHeaderFieldDesc)fields.get(index)).getName();
                  }

                  ++index;
                  if (!breakAfterFirst) {
                     continue;
                  }
               }

               // Fixed cell width equals the pixel width of the widest name. For example, names
               // measuring 40, 72 and 55 pixels give a width of 72. If both lists are empty, the
               // width is that of the empty string.
               this.availableList.setFixedCellWidth(metrics.stringWidth(widestName));
               widestName = "";
               fields = this.getPlot().getAvailable();
               // Repeats the measurement with the selected list's font, since its cells may render
               // at a different width.
               metrics = this.selectedList.getFontMetrics(this.selectedList.getFont());
               index = 0;

               while(true) {
                  if (index < fields.size()) {
                     if (metrics.stringWidth(((cgHeaderFieldDesc)fields.get(index)).getName()) > metrics.stringWidth(widestName)) {
                        widestName = ((cgHeaderFieldDesc)fields.get(index)).getName();
                     }

                     ++index;
                     if (!breakAfterFirst) {
                        continue;
                     }
                  }

                  fields = this.getPlot().getSelected();
                  index = 0;

                  while(true) {
                     if (index < fields.size()) {
                        if (metrics.stringWidth(((cgHeaderFieldDesc)fields.get(index)).getName()) > metrics.stringWidth(widestName)) {
                           widestName = ((cgHeaderFieldDesc)fields.get(index)).getName();
                        }

                        ++index;
                        if (!breakAfterFirst) {
                           continue;
                        }
                     }

                     // Appends the strings[12] suffix before measuring, to leave room for the step
                     // text that SelectedFieldCellRenderer adds after the name.
                     widestName = widestName + strings[12];
                     this.selectedList.setFixedCellWidth(metrics.stringWidth(widestName));
                     // The plot stores per-axis vectors in the reverse of the panel's order.
                     // Reversing here makes plot entry n-1 become row 0. setData reverses again on
                     // the way out.
                     Vector<Double> doubles = this.reverseDoubles(this.getPlot().getSteps());
                     // Every working vector, snapshot and model is emptied before refilling, so
                     // nothing survives from an earlier load. Both members of each pair then
                     // receive the same elements.
                     this.steps.removeAllElements();
                     this.savedSteps.removeAllElements();
                     this.labelAngles.removeAllElements();
                     this.savedLabelAngles.removeAllElements();
                     this.minTickSpacings.removeAllElements();
                     this.savedMinTickSpacings.removeAllElements();
                     this.linesSettings.removeAllElements();
                     this.savedLinesSettings.removeAllElements();
                     this.ticksSettings.removeAllElements();
                     this.savedTicksSettings.removeAllElements();
                     this.availableModel.removeAllElements();
                     this.availableSnapshot.removeAllElements();
                     this.selectedModel.removeAllElements();
                     this.selectedSnapshot.removeAllElements();
                     this.savedAxesLocations.removeAllElements();
                     this.axesLocations.removeAllElements();
                     index = 0;

                     while(true) {
                        if (index < doubles.size()) {
                           this.steps.add(doubles.get(index));
                           this.savedSteps.add(doubles.get(index));
                           ++index;
                           if (!breakAfterFirst) {
                              continue;
                           }
                        }

                        doubles = this.reverseDoubles(this.getPlot().getTraceLabelAngles());
                        index = 0;

                        while(true) {
                           if (index < doubles.size()) {
                              this.labelAngles.add(doubles.get(index));
                              this.savedLabelAngles.add(doubles.get(index));
                              ++index;
                              if (!breakAfterFirst) {
                                 continue;
                              }
                           }

                           doubles = this.reverseDoubles(this.getPlot().getMinTraceTickSpacing());
                           index = 0;

                           while(true) {
                              if (index < doubles.size()) {
                                 this.minTickSpacings.add(doubles.get(index));
                                 this.savedMinTickSpacings.add(doubles.get(index));
                                 ++index;
                                 if (!breakAfterFirst) {
                                    continue;
                                 }
                              }

                              Vector<Boolean> booleans = this.reverseBooleans(this.getPlot().getLinesSettings());
                              index = 0;

                              while(true) {
                                 if (index < booleans.size()) {
                                    this.linesSettings.add(booleans.get(index));
                                    this.savedLinesSettings.add(booleans.get(index));
                                    ++index;
                                    if (!breakAfterFirst) {
                                       continue;
                                    }
                                 }

                                 booleans = this.reverseBooleans(this.getPlot().getTicksSettings());
                                 index = 0;

                                 while(true) {
                                    if (index < booleans.size()) {
                                       this.ticksSettings.add(booleans.get(index));
                                       this.savedTicksSettings.add(booleans.get(index));
                                       ++index;
                                       if (!breakAfterFirst) {
                                          continue;
                                       }
                                    }

                                    // The available list keeps the plot's order, and setData
                                    // writes it back unreversed.
                                    Vector availableFields = this.getPlot().getAvailable();
                                    index = 0;

                                    while(true) {
                                       if (index < availableFields.size()) {
                                          this.availableModel.addElement(availableFields.get(index));
                                          this.availableSnapshot.addElement(availableFields.get(index));
                                          ++index;
                                          if (!breakAfterFirst) {
                                             continue;
                                          }
                                       }

                                       // Reversed like the per-axis vectors, so selectedModel row
                                       // i and vector entry i describe the same axis.
                                       Vector<cgHeaderFieldDesc> selectedFields = this.reverseFields(this.getPlot().getSelected());
                                       index = 0;

                                       while(true) {
                                          if (index < selectedFields.size()) {
                                             this.selectedModel.addElement(selectedFields.get(index));
                                             this.selectedSnapshot.addElement(selectedFields.get(index));
                                             ++index;
                                             if (!breakAfterFirst) {
                                                continue;
                                             }
                                          }

                                          Vector<Integer> locations = this.reverseIntegers(this.getPlot().getTraceAxesLocations());
                                          index = 0;

                                          while(true) {
                                             if (index < locations.size()) {
                                                this.axesLocations.add(locations.get(index));
                                                this.savedAxesLocations.add(locations.get(index));
                                                ++index;
                                                if (!breakAfterFirst) {
                                                   continue;
                                                }
                                             }

                                             // Plot-wide location for axes added later, plus the
                                             // label location and its snapshot for setData's
                                             // comparison.
                                             this.axesLocation = this.getPlot().getTraceAxesLoc();
                                             this.axesLabelLoc = this.getPlot().getTraceAxesLabelLoc();
                                             this.savedAxesLabelLoc = this.axesLabelLoc;
                                             // Any of the label codes 4, 8 or 12 checks the box,
                                             // and every other code clears it.
                                             switch(this.axesLabelLoc) {
                                             case 4:
                                             case 8:
                                             case 12:
                                                this.axesLabelCheckBox.setSelected(true);
                                                if (!breakAfterFirst) {
                                                   break;
                                                }
                                             default:
                                                this.axesLabelCheckBox.setSelected(false);
                                             }

                                             return;
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Writes each group whose contents differ from its snapshot, refreshes that snapshot and
    * records that something changed. Per-axis groups and the selected list go out reversed. It
    * returns true when anything was written, in which case the plot's trace axes are rebuilt once
    * at the end.
    */
   public boolean setData() {
      boolean breakAfterFirst = cgAbstractAnnotationPanel.breakAfterFirst;
      boolean changed = false;
      Vector values;
      int index;
      // Available fields go to the plot in panel order, while the snapshot is rebuilt to match the
      // current model.
      if (!this.availableModel.equals(this.availableSnapshot)) {
         values = new Vector();
         this.availableSnapshot.removeAllElements();
         index = 0;

         while(true) {
            if (index < this.availableModel.size()) {
               values.add((cgHeaderFieldDesc)this.availableModel.get(index));
               this.availableSnapshot.addElement(this.availableModel.get(index));
               ++index;
               if (!breakAfterFirst) {
                  continue;
               }
            }

            this.getPlot().setAvailable(values);
            changed = true;
            break;
         }
      }

      // The plot keeps its per-axis values in the reverse order of the selected list.
      if (!this.selectedModel.equals(this.selectedSnapshot)) {
         values = new Vector();
         this.selectedSnapshot.removeAllElements();
         index = 0;

         while(true) {
            if (index < this.selectedModel.size()) {
               // With panel rows [A, B, C], index 0 reads row 2, so the plot receives [C, B, A].
               // The snapshot is rebuilt in panel order [A, B, C] for the next comparison.
               int reversedIndex = this.selectedModel.size() - index - 1;
               values.add((cgHeaderFieldDesc)this.selectedModel.get(reversedIndex));
               this.selectedSnapshot.addElement(this.selectedModel.get(index));
               ++index;
               if (!breakAfterFirst) {
                  continue;
               }
            }

            this.getPlot().setSelected(values);
            changed = true;
            break;
         }
      }

      // Each per-axis loop runs selectedModel.size() times and reads the vector both forward (for
      // the snapshot) and reversed (for the plot). The vector must therefore be at least as long
      // as the list. With steps [10, 1] for rows [A, B], the plot gets [1, 10].
      if (!this.steps.equals(this.savedSteps)) {
         this.savedSteps.removeAllElements();
         values = new Vector(this.selectedModel.size());
         index = 0;

         while(true) {
            if (index < this.selectedModel.size()) {
               this.savedSteps.add(this.steps.get(index));
               values.add(this.steps.get(this.selectedModel.size() - index - 1));
               ++index;
               if (!breakAfterFirst) {
                  continue;
               }
            }

            this.getPlot().setSteps(values);
            changed = true;
            break;
         }
      }

      // Label angles are written in radians, exactly as the editor stored them.
      if (!this.labelAngles.equals(this.savedLabelAngles)) {
         this.savedLabelAngles.removeAllElements();
         values = new Vector(this.selectedModel.size());
         index = 0;

         while(true) {
            if (index < this.selectedModel.size()) {
               this.savedLabelAngles.add(this.labelAngles.get(index));
               values.add(this.labelAngles.get(this.selectedModel.size() - index - 1));
               ++index;
               if (!breakAfterFirst) {
                  continue;
               }
            }

            this.getPlot().setTraceLabelAngles(values);
            changed = true;
            break;
         }
      }

      if (!this.minTickSpacings.equals(this.savedMinTickSpacings)) {
         this.savedMinTickSpacings.removeAllElements();
         values = new Vector(this.selectedModel.size());
         index = 0;

         while(true) {
            if (index < this.selectedModel.size()) {
               this.savedMinTickSpacings.add(this.minTickSpacings.get(index));
               values.add(this.minTickSpacings.get(this.selectedModel.size() - index - 1));
               ++index;
               if (!breakAfterFirst) {
                  continue;
               }
            }

            this.getPlot().setMinTraceTickSpacing(values);
            changed = true;
            break;
         }
      }

      if (!this.linesSettings.equals(this.savedLinesSettings)) {
         this.savedLinesSettings.removeAllElements();
         values = new Vector(this.selectedModel.size());
         index = 0;

         while(true) {
            if (index < this.selectedModel.size()) {
               this.savedLinesSettings.add(this.linesSettings.get(index));
               values.add(this.linesSettings.get(this.selectedModel.size() - index - 1));
               ++index;
               if (!breakAfterFirst) {
                  continue;
               }
            }

            this.getPlot().setLinesSettings(values);
            changed = true;
            break;
         }
      }

      if (!this.ticksSettings.equals(this.savedTicksSettings)) {
         this.savedTicksSettings.removeAllElements();
         values = new Vector(this.selectedModel.size());
         index = 0;

         while(true) {
            if (index < this.selectedModel.size()) {
               this.savedTicksSettings.add(this.ticksSettings.get(index));
               values.add(this.ticksSettings.get(this.selectedModel.size() - index - 1));
               ++index;
               if (!breakAfterFirst) {
                  continue;
               }
            }

            this.getPlot().setTicksSettings(values);
            changed = true;
            break;
         }
      }

      if (!this.axesLocations.equals(this.savedAxesLocations)) {
         this.savedAxesLocations.removeAllElements();
         values = new Vector(this.selectedModel.size());
         index = 0;

         while(true) {
            if (index < this.selectedModel.size()) {
               this.savedAxesLocations.add(this.axesLocations.get(index));
               values.add(this.axesLocations.get(this.selectedModel.size() - index - 1));
               ++index;
               if (!breakAfterFirst) {
                  continue;
               }
            }

            this.getPlot().setTraceAxesLocations(values);
            changed = true;
            break;
         }
      }

      // The checkbox maps only to 12 or 0. A plot that arrived with label location 8 and is left
      // checked is therefore written back as 12, because 12 differs from the saved 8.
      if (this.axesLabelCheckBox.isSelected()) {
         this.axesLabelLoc = 12;
         if (breakAfterFirst) {
            this.axesLabelLoc = 0;
         }
      } else {
         this.axesLabelLoc = 0;
      }

      if (this.axesLabelLoc != this.savedAxesLabelLoc) {
         this.getPlot().setTraceAxesLabelLoc(this.axesLabelLoc);
         this.savedAxesLabelLoc = this.axesLabelLoc;
         changed = true;
      }

      // A single rebuild covers all the groups written above, and it is skipped when nothing
      // changed.
      if (changed) {
         this.getPlot().updateTraceAxes();
      }

      boolean result = changed;
      if (cgTraceProcessBase.sharedFlag != 0) {
         cgAbstractAnnotationPanel.breakAfterFirst = !breakAfterFirst;
      }

      return result;
   }

   /**
    * Finds the enclosing JDialog to own and centre the editor. It builds a title from the chosen
    * fields' names and shows the modal editor for those rows.
    */
   private void openAxisEditor(int[] indices) {
      boolean breakAfterFirst = cgAbstractAnnotationPanel.breakAfterFirst;
      Container parent = this.getParent();
      // Climbs the container chain until it reaches a JDialog or runs out of parents. A panel that
      // is not inside a dialog gets an editor with no owner.
      while (parent != null && !(parent instanceof JDialog)) {
         parent = parent.getParent();
         if (breakAfterFirst) {
            break;
         }
      }

      JDialog dialog;
      if (parent != null) {
         dialog = (JDialog)parent;
         if (breakAfterFirst) {
            dialog = null;
         }
      } else {
         dialog = null;
      }

      // A null or empty index array opens nothing.
      if (indices != null && indices.length != 0) {
         StringBuffer title = new StringBuffer();
         int index = 0;

         while(true) {
            if (index < indices.length) {
               // A negative index, such as the -1 that locationToIndex gives for an empty list,
               // aborts before any dialog is built.
               if (indices[index] < 0) {
                  return;
               }

               String fieldName = ((cgHeaderFieldDesc)this.selectedModel.get(indices[index])).getName();
               if (index > 0) {
                  // Names are joined by the strings[5] separator, so rows A and C give a title of
                  // A, separator, C.
                  title.append(strings[5]);
               }

               title.append(fieldName);
               ++index;
               if (!breakAfterFirst) {
                  continue;
               }
            }

            // The editor is modal, so setVisible blocks here until OK or Cancel disposes it.
            cgTraceAnnPanel.cgAxisSettingsEditor editor = this.new cgAxisSettingsEditor(dialog, title.toString(), indices);
            if (dialog != null) {
               editor.setLocationRelativeTo(dialog);
            }

            editor.pack();
            editor.setVisible(true);
            break;
         }

      }
   }

   /**
    * Swaps the element at index with its neighbour at index + direction. Direction -1 swaps upward
    * and 1 swaps downward; any other value leaves the model unchanged. The caller must make sure
    * the neighbour exists, or get throws.
    */
   void moveListItem(DefaultListModel model, int index, int direction) {
      boolean breakAfterFirst = cgAbstractAnnotationPanel.breakAfterFirst;
      int offset;
      if (direction == -1) {
         offset = -1;
         if (!breakAfterFirst) {
            Object other = model.get(index + offset);
            model.set(index + offset, model.get(index));
            model.set(index, other);
            return;
         }
      }

      if (direction != 1) {
         return;
      }

      offset = 1;
      if (breakAfterFirst) {
         return;
      }

      Object other = model.get(index + offset);
      model.set(index + offset, model.get(index));
      model.set(index, other);
   }

   /**
    * Same neighbour swap as moveListItem, applied to the axis location vector so it follows its
    * row.
    */
   private void moveIntegerItem(Vector<Integer> values, int index, int direction) {
      boolean breakAfterFirst = cgAbstractAnnotationPanel.breakAfterFirst;
      int offset;
      if (direction == -1) {
         offset = -1;
         if (!breakAfterFirst) {
            Integer other = values.get(index + offset);
            values.set(index + offset, values.get(index));
            values.set(index, other);
            return;
         }
      }

      if (direction != 1) {
         return;
      }

      offset = 1;
      if (breakAfterFirst) {
         return;
      }

      Integer other = values.get(index + offset);
      values.set(index + offset, values.get(index));
      values.set(index, other);
   }

   /**
    * Same neighbour swap, used for steps, labelAngles and minTickSpacings.
    */
   final void moveDoubleItem(Vector<Double> values, int index, int direction) {
      boolean breakAfterFirst = cgAbstractAnnotationPanel.breakAfterFirst;
      int offset;
      if (direction == -1) {
         offset = -1;
         if (!breakAfterFirst) {
            Double other = values.get(index + offset);
            values.set(index + offset, values.get(index));
            values.set(index, other);
            return;
         }
      }

      if (direction != 1) {
         return;
      }

      offset = 1;
      if (breakAfterFirst) {
         return;
      }

      Double other = values.get(index + offset);
      values.set(index + offset, values.get(index));
      values.set(index, other);
   }

   /**
    * Same neighbour swap, used for the lines and ticks flags.
    */
   final void moveBooleanItem(Vector<Boolean> values, int index, int direction) {
      boolean breakAfterFirst = cgAbstractAnnotationPanel.breakAfterFirst;
      int offset;
      if (direction == -1) {
         offset = -1;
         if (!breakAfterFirst) {
            Boolean other = values.get(index + offset);
            values.set(index + offset, values.get(index));
            values.set(index, other);
            return;
         }
      }

      if (direction != 1) {
         return;
      }

      offset = 1;
      if (breakAfterFirst) {
         return;
      }

      Boolean other = values.get(index + offset);
      values.set(index + offset, values.get(index));
      values.set(index, other);
   }

   /**
    * Sets remove, move up, move down and settings from the current selection. With nothing
    * selected, all four are off. Remove is on for any selection and settings for one or more rows.
    * Moves need exactly one row, more than one row in the list, and a neighbour in the chosen
    * direction.
    */
   private void updateButtonStates() {
      boolean breakAfterFirst = cgAbstractAnnotationPanel.breakAfterFirst;
      if (this.selectedList.isSelectionEmpty()) {
         this.removeButton.setEnabled(false);
         this.moveUpButton.setEnabled(false);
         this.moveDownButton.setEnabled(false);
         this.settingsButton.setEnabled(false);
         if (!breakAfterFirst) {
            return;
         }
      }

      this.removeButton.setEnabled(true);
      // Counts selected rows by checking each index of selectedModel.
      int selectedCount = 0;
      int index = 0;

      while(true) {
         if (index < this.selectedModel.getSize()) {
            if (this.selectedList.isSelectedIndex(index)) {
               ++selectedCount;
            }

            ++index;
            if (!breakAfterFirst) {
               continue;
            }
         }

         if (selectedCount <= 0) {
            this.moveUpButton.setEnabled(false);
            this.moveDownButton.setEnabled(false);
            this.settingsButton.setEnabled(false);
            if (!breakAfterFirst) {
               return;
            }
         }

         // Several rows can share one settings dialog, but a move only handles a single row.
         if (selectedCount > 1) {
            this.moveUpButton.setEnabled(false);
            this.moveDownButton.setEnabled(false);
            this.settingsButton.setEnabled(true);
            if (!breakAfterFirst) {
               return;
            }
         }

         this.settingsButton.setEnabled(true);
         // A one-row list has no neighbour to swap with, so both moves stay off.
         if (this.selectedModel.getSize() == 1) {
            this.moveUpButton.setEnabled(false);
            this.moveDownButton.setEnabled(false);
            if (!breakAfterFirst) {
               return;
            }
         }

         // Row 0 selected: only move down applies.
         if (this.selectedList.isSelectedIndex(0)) {
            this.moveUpButton.setEnabled(false);
            this.moveDownButton.setEnabled(true);
            if (!breakAfterFirst) {
               return;
            }
         }

         // Last row selected: only move up applies. For any middle row, such as row 1 of three,
         // both directions are enabled.
         if (this.selectedList.isSelectedIndex(this.selectedModel.getSize() - 1)) {
            this.moveUpButton.setEnabled(true);
            this.moveDownButton.setEnabled(false);
            if (breakAfterFirst) {
               this.moveUpButton.setEnabled(true);
               this.moveDownButton.setEnabled(true);
            }
         } else {
            this.moveUpButton.setEnabled(true);
            this.moveDownButton.setEnabled(true);
         }

         return;
      }
   }

   /**
    * Builds a new vector with the elements in reverse order; the input is left untouched. For
    * example, [1, 2, 3] gives [3, 2, 1] and an empty vector gives an empty one.
    */
   private Vector<Double> reverseDoubles(Vector<Double> values) {
      boolean breakAfterFirst = cgAbstractAnnotationPanel.breakAfterFirst;
      int size = values.size();
      Vector<Double> reversed = new Vector<>(size);
      int index = 0;

      while(true) {
         if (index < size) {
            reversed.add(values.get(size - index - 1));
            ++index;
            if (!breakAfterFirst) {
               continue;
            }
         }

         return reversed;
      }
   }

   /**
    * Integer form of reverseDoubles, used for the axis locations read from the plot.
    */
   private Vector<Integer> reverseIntegers(Vector<Integer> values) {
      boolean breakAfterFirst = cgAbstractAnnotationPanel.breakAfterFirst;
      int size = values.size();
      Vector<Integer> reversed = new Vector<>(size);
      int index = 0;

      while(true) {
         if (index < size) {
            reversed.add(values.get(size - index - 1));
            ++index;
            if (!breakAfterFirst) {
               continue;
            }
         }

         return reversed;
      }
   }

   /**
    * Boolean form of reverseDoubles, used for the lines and ticks flags.
    */
   private Vector<Boolean> reverseBooleans(Vector<Boolean> values) {
      boolean breakAfterFirst = cgAbstractAnnotationPanel.breakAfterFirst;
      int size = values.size();
      Vector<Boolean> reversed = new Vector<>(size);
      int index = 0;

      while(true) {
         if (index < size) {
            reversed.add(values.get(size - index - 1));
            ++index;
            if (!breakAfterFirst) {
               continue;
            }
         }

         return reversed;
      }
   }

   /**
    * Field-descriptor form of reverseDoubles, used for the plot's selected fields.
    */
   private Vector<cgHeaderFieldDesc> reverseFields(Vector<cgHeaderFieldDesc> values) {
      boolean breakAfterFirst = cgAbstractAnnotationPanel.breakAfterFirst;
      int size = values.size();
      Vector<cgHeaderFieldDesc> reversed = new Vector<>(size);
      int index = 0;

      while(true) {
         if (index < size) {
            reversed.add(values.get(size - index - 1));
            ++index;
            if (!breakAfterFirst) {
               continue;
            }
         }

         return reversed;
      }
   }

   /**
    * Returns the characters of text. A one-character input first has its single character XORed
    * with 54; longer or empty input is returned as is, for decrypt to process.
    */
   private static char[] toScrambledChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 54);
      }

      return chars;
   }

   // Decodes the stored text with a key that repeats every five characters.
   private static String decrypt(char[] chars) {
      int length = chars.length;

      for(int index = 0; index < length; ++index) {
         int key;
         switch(index % 5) {
         case 0:
            key = 65;
            break;
         case 1:
            key = 91;
            break;
         case 2:
            key = 103;
            break;
         case 3:
            key = 124;
            break;
         default:
            key = 54;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      return (new String(chars)).intern();
   }

   /**
    * A single JLabel reused for every cell, showing the field descriptor's name. It is opaque so
    * the selection background is actually painted.
    */
   private static class AvailableFieldCellRenderer extends JLabel implements ListCellRenderer {
      public AvailableFieldCellRenderer() {
         this.setOpaque(true);
      }

      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
         this.setText(((cgHeaderFieldDesc)value).getName());
         if (isSelected) {
            this.setBackground(list.getSelectionBackground());
            this.setForeground(list.getSelectionForeground());
            if (cgAbstractAnnotationPanel.breakAfterFirst) {
               this.setBackground(list.getBackground());
               this.setForeground(list.getForeground());
            }
         } else {
            this.setBackground(list.getBackground());
            this.setForeground(list.getForeground());
         }

         this.setEnabled(list.isEnabled());
         this.setFont(list.getFont());
         return this;
      }
   }

   /**
    * Only disables add when the available list becomes empty. Enabling add is left to the
    * selection listener.
    */
   private class AvailableListDataListener implements ListDataListener {
      public void intervalAdded(ListDataEvent event) {
      }

      public void intervalRemoved(ListDataEvent event) {
         if (cgTraceAnnPanel.this.availableModel.getSize() == 0) {
            cgTraceAnnPanel.this.addButton.setEnabled(false);
         }

      }

      public void contentsChanged(ListDataEvent event) {
         if (cgTraceAnnPanel.this.availableModel.getSize() == 0) {
            cgTraceAnnPanel.this.addButton.setEnabled(false);
         }

      }
   }

   /**
    * Add is enabled exactly when at least one available field is selected.
    */
   private class AvailableListSelectionListener implements ListSelectionListener {
      public void valueChanged(ListSelectionEvent event) {
         if (cgTraceAnnPanel.this.availableList.isSelectionEmpty()) {
            cgTraceAnnPanel.this.addButton.setEnabled(false);
            if (!cgAbstractAnnotationPanel.breakAfterFirst) {
               return;
            }
         }

         cgTraceAnnPanel.this.addButton.setEnabled(true);
      }
   }

   /**
    * Reacts to changes in the selected list. An emptied list turns off remove, moves and settings,
    * and a one-row list turns off the moves but keeps settings. A removal recomputes everything
    * through updateButtonStates.
    */
   private class SelectedListDataListener implements ListDataListener {
      public void intervalAdded(ListDataEvent event) {
      }

      public void intervalRemoved(ListDataEvent event) {
         cgTraceAnnPanel.this.updateButtonStates();
      }

      public void contentsChanged(ListDataEvent event) {
         if (cgTraceAnnPanel.this.selectedModel.getSize() == 0) {
            cgTraceAnnPanel.this.removeButton.setEnabled(false);
            cgTraceAnnPanel.this.moveUpButton.setEnabled(false);
            cgTraceAnnPanel.this.moveDownButton.setEnabled(false);
            cgTraceAnnPanel.this.settingsButton.setEnabled(false);
         }

         if (cgTraceAnnPanel.this.selectedModel.getSize() == 1) {
            cgTraceAnnPanel.this.moveUpButton.setEnabled(false);
            cgTraceAnnPanel.this.moveDownButton.setEnabled(false);
            cgTraceAnnPanel.this.settingsButton.setEnabled(true);
         }

      }
   }

   /**
    * Every selection change in the selected list recomputes its buttons.
    */
   private class SelectedListSelectionListener implements ListSelectionListener {
      public void valueChanged(ListSelectionEvent event) {
         cgTraceAnnPanel.this.updateButtonStates();
      }
   }

   /**
    * A double-click selects only the clicked row and opens the editor for it. locationToIndex
    * gives the nearest row, or -1 for an empty list, and -1 skips the editor.
    */
   private class SelectedListMouseListener extends MouseAdapter {
      @Override
      public void mouseClicked(MouseEvent event) {
         if (event.getClickCount() == 2) {
            int clickedIndex = cgTraceAnnPanel.this.selectedList.locationToIndex(event.getPoint());
            cgTraceAnnPanel.this.selectedList.clearSelection();
            cgTraceAnnPanel.this.selectedList.setSelectedIndex(clickedIndex);
            if (clickedIndex >= 0) {
               cgTraceAnnPanel.this.openAxisEditor(new int[]{clickedIndex});
            }
         }

      }
   }

   /**
    * Renders a selected row as the field name followed either by a fixed suffix when its step is
    * 0, or by strings[0] and the step value. It reads steps.get(index), so steps must already hold
    * an entry for every row being painted.
    */
   private class SelectedFieldCellRenderer extends JLabel implements ListCellRenderer {
      private static final String[] strings = new String[]{xorToString(xorChars("")), xorToString(xorChars(""))};

      public SelectedFieldCellRenderer() {
         this.setOpaque(true);
      }

      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
         boolean breakAfterFirst = cgAbstractAnnotationPanel.breakAfterFirst;
         setLabel: {
            // A plain String value is shown as it is, with no step text.
            if (value instanceof String) {
               this.setText((String)value);
               if (!breakAfterFirst) {
                  break setLabel;
               }
            }

            String fieldName = ((cgHeaderFieldDesc)value).getName();
            if (cgTraceAnnPanel.this.steps.get(index).doubleValue() == 0.0D) {
               this.setText(fieldName + strings[1]);
               if (!breakAfterFirst) {
                  break setLabel;
               }
            }

            // For example, a step of 10.0 appends strings[0] and the text 10.0 after the name.
            this.setText(fieldName + strings[0] + cgTraceAnnPanel.this.steps.get(index).toString() + "");
         }

         if (isSelected) {
            this.setBackground(list.getSelectionBackground());
            this.setForeground(list.getSelectionForeground());
            if (breakAfterFirst) {
               this.setBackground(list.getBackground());
               this.setForeground(list.getForeground());
            }
         } else {
            this.setBackground(list.getBackground());
            this.setForeground(list.getForeground());
         }

         this.setEnabled(list.isEnabled());
         this.setFont(list.getFont());
         return this;
      }

      private static char[] xorChars(String text) {
         char[] chars = text.toCharArray();
         if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 87);
         }

         return chars;
      }

      // Decodes the stored text with a key that repeats every five characters.
      private static String xorToString(char[] chars) {
         int length = chars.length;

         for(int index = 0; index < length; ++index) {
            int key;
            switch(index % 5) {
            case 0:
               key = 80;
               break;
            case 1:
               key = 114;
               break;
            case 2:
               key = 62;
               break;
            case 3:
               key = 36;
               break;
            default:
               key = 87;
            }

            chars[index] = (char)(chars[index] ^ key);
         }

         return (new String(chars)).intern();
      }
   }

   /**
    * Modal dialog that edits step, label angle, minimum tick spacing, lines and ticks flags, and a
    * label position for the rows in indices. It loads the first row's values and, on OK or Apply,
    * writes the same values to every listed row.
    */
   class cgAxisSettingsEditor extends JDialog {
      int[] indices;
      private FloatFieldDocument valueDocument;
      private FloatFieldDocument angleDocument;
      private FloatFieldDocument spacingDocument;
      private float previousAngle;
      private boolean linesFlag;
      private boolean ticksFlag;
      private JTextField valueField;
      private JTextField angleField;
      private JTextField spacingField;
      private JCheckBox linesCheckBox;
      private JCheckBox ticksCheckBox;
      private JComboBox labelPositionCombo;
      private static final String[] strings = new String[]{xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars(""))};

      /**
       * Passing true to JDialog makes the dialog modal. DISPOSE_ON_CLOSE releases it when the
       * window is closed. Fields must be created before buildContent places them.
       */
      public cgAxisSettingsEditor(Dialog owner, String title, int[] indices) {
         super(owner, title, true);
         this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
         this.indices = indices;
         this.initFields();
         this.getContentPane().add(this.buildContent(), strings[8]);
         this.getContentPane().add(this.buildButtons(), strings[9]);

         try {
            // Only the first listed row supplies the shown values. If loading fails, an error
            // message is reported through the panel's error method and the dialog still opens.
            this.loadAxisValues(0);
         } catch (Exception exception) {
            cgTraceAnnPanel.this.error(strings[7]);
         }

      }

      /**
       * Creates three numeric fields on FloatFieldDocument and a four-entry location combo. Saving
       * matches the chosen entry against the same resource strings (strings[10], [14], [11]) to
       * recover 4, 8 or 12, and anything else gives 0.
       */
      private void initFields() {
         this.valueDocument = new FloatFieldDocument();
         this.valueDocument.setMaxLength(10);
         this.valueField = new FloatTextField(this.valueDocument);
         this.valueField.setColumns(4);
         this.angleDocument = new FloatFieldDocument();
         this.angleDocument.setMaxLength(10);
         this.angleField = new FloatTextField(this.angleDocument);
         this.angleField.setColumns(4);
         this.spacingDocument = new FloatFieldDocument();
         this.spacingDocument.setMaxLength(10);
         this.spacingField = new FloatTextField(this.spacingDocument);
         this.spacingField.setColumns(4);
         this.labelPositionCombo = new JComboBox();
         this.labelPositionCombo.setEditable(false);
         this.labelPositionCombo.addItem(ResourceLoader.getString(strings[18]));
         this.labelPositionCombo.addItem(ResourceLoader.getString(strings[10]));
         this.labelPositionCombo.addItem(ResourceLoader.getString(strings[14]));
         this.labelPositionCombo.addItem(ResourceLoader.getString(strings[11]));
         this.linesCheckBox = new JCheckBox(ResourceLoader.getString(strings[17]));
         this.ticksCheckBox = new JCheckBox(ResourceLoader.getString(strings[16]));
      }

      /**
       * One form column holds a separator, the three labelled numeric fields and the two
       * checkboxes side by side.
       */
      private Component buildContent() {
         FormLayout layout = new FormLayout(strings[3]);
         DefaultFormBuilder builder = new DefaultFormBuilder(layout);
         builder.setDefaultDialogBorder();
         builder.appendSeparator();
         builder.append(ResourceLoader.getString(strings[5]), this.valueField);
         builder.nextLine();
         builder.append(ResourceLoader.getString(strings[4]), this.angleField);
         builder.nextLine();
         builder.append(ResourceLoader.getString(strings[6]), this.spacingField);
         builder.nextLine();
         builder.append(this.linesCheckBox, this.ticksCheckBox);
         JPanel panel = new JPanel();
         panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
         panel.add(Box.createGlue());
         JPanel formPanel = builder.getPanel();
         // Capping the form at 200 by 200 pixels, with glue on both sides, keeps it centred
         // instead of stretching across a wide dialog.
         formPanel.setMaximumSize(new Dimension(200, 200));
         panel.add(formPanel);
         panel.add(Box.createGlue());
         return panel;
      }

      /**
       * Copies one row's settings into the fields. Step 0 shows an empty field. The angle goes
       * from stored radians to displayed degrees with the sign flipped. The location code selects
       * a combo entry.
       */
      private void loadAxisValues(int row) throws BadLocationException {
         boolean breakAfterFirst = cgAbstractAnnotationPanel.breakAfterFirst;
         double step = cgTraceAnnPanel.this.steps.get(this.indices[row]);
         Float stepValue = new Float(step);
         this.valueDocument.remove(0, this.valueDocument.getLength());
         // An empty field stands for step 0, which matches the renderer omitting the number for
         // that case.
         if (step == 0.0D) {
            this.valueDocument.insertString(0, "", null);
            if (breakAfterFirst) {
               this.valueDocument.insertFloat(0, stepValue, null);
            }
         } else {
            this.valueDocument.insertFloat(0, stepValue, null);
         }

         // Angles are stored in radians with the opposite sign of what is shown.
         double angle = Math.toDegrees(cgTraceAnnPanel.this.labelAngles.get(this.indices[row]));
         // A stored -0.5236 rad becomes -30.0 degrees and is shown as 30.0. The test only skips
         // negating a zero angle.
         if (angle != 0.0D) {
            angle *= -1.0D;
         }

         Float angleValue = new Float(angle);
         this.angleDocument.remove(0, this.angleDocument.getLength());
         this.angleDocument.insertFloat(0, angleValue, null);
         // Remembers the shown angle so that saving can tell whether the user changed it.
         this.previousAngle = angleValue;
         double spacing = cgTraceAnnPanel.this.minTickSpacings.get(this.indices[row]);
         Float spacingValue = new Float(spacing);
         this.spacingDocument.remove(0, this.spacingDocument.getLength());
         this.spacingDocument.insertFloat(0, spacingValue, null);
         // Codes 4, 8 and 12 select their matching entries. Any other code, including 0, selects
         // the strings[18] entry.
         switch(cgTraceAnnPanel.this.axesLocations.get(this.indices[row])) {
         case 4:
            this.labelPositionCombo.setSelectedItem(ResourceLoader.getString(strings[10]));
            if (!breakAfterFirst) {
               break;
            }
         case 8:
            this.labelPositionCombo.setSelectedItem(ResourceLoader.getString(strings[14]));
            if (!breakAfterFirst) {
               break;
            }
         case 12:
            this.labelPositionCombo.setSelectedItem(ResourceLoader.getString(strings[11]));
            if (!breakAfterFirst) {
               break;
            }
         default:
            this.labelPositionCombo.setSelectedItem(ResourceLoader.getString(strings[18]));
         }

         // The flags are also kept in fields, which saveAxisValues overwrites from the checkboxes.
         this.linesFlag = cgTraceAnnPanel.this.linesSettings.get(this.indices[row]);
         this.linesCheckBox.setSelected(this.linesFlag);
         this.ticksFlag = cgTraceAnnPanel.this.ticksSettings.get(this.indices[row]);
         this.ticksCheckBox.setSelected(this.ticksFlag);
      }

      /**
       * Writes the dialog's values into the given row. Each field is parsed on its own, so a bad
       * entry reports an error without blocking the other settings. The angle is stored only when
       * it differs from previousAngle.
       */
      final void saveAxisValues(int row) {
         boolean breakAfterFirst = cgAbstractAnnotationPanel.breakAfterFirst;

         try {
            // The step is kept at float precision. When getFloat throws NumberFormatException, the
            // error is reported and the row's previous step remains.
            Float step = new Float(this.valueDocument.getFloat());
            cgTraceAnnPanel.this.steps.set(this.indices[row], new Double(step.floatValue()));
         } catch (NumberFormatException exception) {
            cgTraceAnnPanel.this.error(strings[15]);
         }

         setAngle: {
            try {
               Float angle = new Float(this.angleDocument.getFloat());
               // A changed, non-zero angle is stored as radians of its negation. For example, 30
               // degrees becomes -0.5236 rad, the reverse of loadAxisValues.
               if (angle.floatValue() != this.previousAngle) {
                  this.previousAngle = angle;
                  if (angle.floatValue() != 0.0D) {
                     cgTraceAnnPanel.this.labelAngles.set(this.indices[row], new Double(Math.toRadians(-1.0D * angle.floatValue())));
                     if (!breakAfterFirst) {
                        break setAngle;
                     }
                  }

                  // A zero angle is stored as 0 rad.
                  cgTraceAnnPanel.this.labelAngles.set(this.indices[row], new Double(Math.toRadians(angle.floatValue())));
               }
            } catch (NumberFormatException exception) {
               cgTraceAnnPanel.this.error(strings[13]);
            }
         }

         try {
            Float spacing = new Float(this.spacingDocument.getFloat());
            // Negative spacing is clamped to 0 and the field is rewritten to show it. For example,
            // -5 is stored and displayed as 0.0.
            if (spacing.floatValue() < 0.0D) {
               spacing = new Float(0.0F);
               this.spacingDocument.remove(0, this.spacingDocument.getLength());
               this.spacingDocument.insertFloat(0, spacing, null);
            }

            cgTraceAnnPanel.this.minTickSpacings.set(this.indices[row], new Double(spacing.floatValue()));
         } catch (BadLocationException exception) {
            cgTraceAnnPanel.this.error(strings[12]);
         } catch (NumberFormatException exception) {
            cgTraceAnnPanel.this.error(strings[12]);
         }

         // Recovers the location code by comparing the chosen entry's text with the same resource
         // strings used to fill the combo: strings[10] gives 4, strings[14] gives 8, strings[11]
         // gives 12, and anything else gives 0.
         String selectedItem = (String)this.labelPositionCombo.getSelectedItem();
         int location = 0;
         findLocation: {
            if (selectedItem.equals(ResourceLoader.getString(strings[10]))) {
               location = 4;
               if (!breakAfterFirst) {
                  break findLocation;
               }
            }

            if (selectedItem.equals(ResourceLoader.getString(strings[14]))) {
               location = 8;
               if (!breakAfterFirst) {
                  break findLocation;
               }
            }

            if (selectedItem.equals(ResourceLoader.getString(strings[11]))) {
               location = 12;
            }
         }

         cgTraceAnnPanel.this.axesLocations.set(this.indices[row], location);
         this.linesFlag = this.linesCheckBox.isSelected();
         cgTraceAnnPanel.this.linesSettings.set(this.indices[row], this.linesFlag);
         this.ticksFlag = this.ticksCheckBox.isSelected();
         cgTraceAnnPanel.this.ticksSettings.set(this.indices[row], this.ticksFlag);
      }

      /**
       * OK saves and closes, Apply saves and pushes the changes to the plot while leaving the
       * dialog open, and Cancel closes without saving.
       */
      private JPanel buildButtons() {
         JButton okButton = new JButton(ResourceLoader.getString(strings[0]));
         JButton applyButton = new JButton(ResourceLoader.getString(strings[2]));
         JButton cancelButton = new JButton(ResourceLoader.getString(strings[1]));
         ButtonBarBuilder builder = new ButtonBarBuilder();
         builder.addGlue();
         builder.addGriddedButtons(new JButton[]{okButton, applyButton, cancelButton});
         builder.setDefaultDialogBorder();
         okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               boolean breakAfterFirst = cgAbstractAnnotationPanel.breakAfterFirst;

               // Each listed row receives the same dialog values.
               for(int index = 0; index < indices.length; ++index) {
                  cgAxisSettingsEditor.this.saveAxisValues(index);
                  // Setting a row to its own descriptor fires contentsChanged, which repaints the
                  // row so that the renderer shows the new step.
                  cgTraceAnnPanel.this.selectedModel.set(indices[index], cgTraceAnnPanel.this.selectedModel.get(indices[index]));
                  if (breakAfterFirst) {
                     break;
                  }
               }

               cgAxisSettingsEditor.this.dispose();
            }
         });
         applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               boolean breakAfterFirst = cgAbstractAnnotationPanel.breakAfterFirst;

               for(int index = 0; index < indices.length; ++index) {
                  cgAxisSettingsEditor.this.saveAxisValues(index);
                  cgTraceAnnPanel.this.selectedModel.set(indices[index], cgTraceAnnPanel.this.selectedModel.get(indices[index]));
                  if (breakAfterFirst) {
                     break;
                  }
               }

               // setData writes only the groups that differ from their snapshots, and the plot is
               // then revalidated and repainted to show the result immediately.
               cgTraceAnnPanel.this.setData();
               cgTraceAnnPanel.this.getPlot().validate();
               cgTraceAnnPanel.this.getPlot().repaint();
            }
         });
         cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               // Discards edits made since the last Apply. Values already applied stay in the
               // vectors and on the plot.
               cgAxisSettingsEditor.this.dispose();
            }
         });
         return builder.getPanel();
      }

      /**
       * Returns the characters of text. A one-character input first has its single character XORed
       * with 110; other input passes through unchanged to xorToString.
       */
      private static char[] xorChars(String text) {
         char[] chars = text.toCharArray();
         if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 110);
         }

         return chars;
      }

      // Decodes the stored text with a key that repeats every five characters.
      private static String xorToString(char[] chars) {
         int length = chars.length;

         for(int index = 0; index < length; ++index) {
            int key;
            switch(index % 5) {
            case 0:
               key = 51;
               break;
            case 1:
               key = 123;
               break;
            case 2:
               key = 72;
               break;
            case 3:
               key = 58;
               break;
            default:
               key = 110;
            }

            chars[index] = (char)(chars[index] ^ key);
         }

         return (new String(chars)).intern();
      }
   }
}
