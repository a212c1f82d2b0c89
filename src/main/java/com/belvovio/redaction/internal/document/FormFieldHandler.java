package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.DocDateTime;
import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

final class FormFieldHandler extends FieldHandlerBase {
   private RangeStart textField;
   private RangeEnd checkBoxField;
   private RangeStart dropField;
   private RangeEnd buttonField;
   private static final NameTable2 keywordMatcher = new NameTable2(
      "\\bkmkcolf", 
      "\\bkmkcoll"
   );

   /**
    * Inits a new instance of the FormFieldHandler class;.
    *
    * @param builder The builder.
    */
   FormFieldHandler(ReaderBuilder builder) {
      super(builder);
   }

   /**
    * Creates the field.
    *
    * @param token The token.
    * @throws Exception Exception.
    */
   @Override
   final void createField(ControlToken token) throws Exception {
      // Types 55 and 57 open a range; 56 and 58 close one. Each field keeps only the most recently
      // created range.
      switch (getCurrentField().getType()) {
         case 55:
            {
               textField = new PrimaryRangeStart(getDocument(), 0, "", "", DocDateTime.DEFAULT, 2);
               getRangeCollector().addRangeStart(this.textField);
               break;
            }
         case 56:
            {
               checkBoxField = new PrimaryRangeEnd(getDocument(), 0, 2);
               getRangeCollector().addRangeEnd(this.checkBoxField);
               break;
            }
         case 57:
            {
               dropField = new SecondaryRangeStart(getDocument(), 0, "", "", DocDateTime.DEFAULT, 2);
               getRangeCollector().addRangeStart(this.dropField);
               break;
            }
         case 58:
            {
               buttonField = new SecondaryRangeEnd(getDocument(), 0, 2);
               getRangeCollector().addRangeEnd(this.buttonField);
               break;
            }
         default:
            super.createField(token);
            break;
      }
   }

   /**
    * Finishes the field.
    *
    * @param token The token.
    * @throws Exception Exception.
    */
   @Override
   final void finishField(ControlToken token) throws Exception {
      // finishField and setFieldId use the stored ranges, so createField must have run for the
      // same type first or the range is null.
      switch (getCurrentField().getType()) {
         case 55:
            {
               applyFieldAttribute(
                  token, textField);
               break;
            }
         case 57:
            {
               applyFieldAttribute(
                  token, dropField);
               break;
            }
         default:
            super.finishField(token);
            break;
      }
   }

   /**
    * Applies the field attribute.
    *
    * @param token The token.
    * @param field The field.
    * @throws Exception Exception.
    */
   private static void applyFieldAttribute(ControlToken token, RangeStart field) throws Exception {
      // Tokens that match neither keyword leave the field unchanged.
      switch (keywordMatcher.indexOf(token.getName())) {
         case 0:
            field.setFirstColumn(token.getIntValue());
            break;
         case 1:
            // Stored one below the token value, for example 3 becomes 2.
            field.setLastColumn(token.getIntValue() - 1);
            break;
      }
   }

   /**
    * Applies the name and author.
    *
    * @param arg The arg.
    * @param field The field.
    */
   private void applyNameAndAuthor(String arg, RangeStart field) {
      String[] args = StringFormatter.split(arg, (char[])null);
      // Any argument that does not split into exactly two parts is ignored.
      if (args.length == 2) {
         field.setName(args[0]);
         PackedRevisionInfo filer = new PackedRevisionInfo(args[1]);
         field.setAuthor(AuthorTable.getAuthors().get(filer.getAuthorIndex()));
         field.setDateTime(DateConverter.fromPacked(filer.getPackedDate()));
      }
   }

   /**
    * Links the field.
    *
    * @param arg The arg.
    * @param field The field.
    * @param key The key.
    */
   private void linkField(String arg, RangeEnd field, int key) {
      RangeStart source = NodeFinder.findFieldByName(getDocument(), arg, key);
      // If no field with that name is found, the range keeps its current id.
      if (source != null) {
         field.setId(source.getId());
      }
   }

   /**
    * Sets the field id.
    *
    * @param token The token.
    * @throws Exception Exception.
    */
   @Override
   final void setFieldId(ControlToken token) throws Exception {
      switch (getCurrentField().getType()) {
         case 55:
            {
               applyNameAndAuthor(
                  token.getArgument(), textField);
               break;
            }
         case 57:
            {
               applyNameAndAuthor(
                  token.getArgument(), dropField);
               break;
            }
         case 56:
            {
               linkField(
                  token.getArgument(), checkBoxField, 1);
               break;
            }
         case 58:
            {
               linkField(
                  token.getArgument(), buttonField, 0);
               break;
            }
         default:
            super.setFieldId(token);
            break;
      }
   }

   /**
    * Accepts the visitor.
    *
    * @param builder The builder.
    * @return The reader state.
    * @throws Exception Exception.
    */
   @Override
   final ReaderState accept(FieldInfo builder) throws Exception {
      switch (builder.getType()) {
         case 55:
         case 58:
         case 57:
         case 56:
            {
               // Returning this keeps these four field types in this handler instead of the base
               // handler.
               return this;
            }

         default:
            return super.accept(builder);
      }
   }
}
