/*
 * Supplies a styled editor kit whose views all come from one WrapColumnFactory, created once per
 * kit.
 */
import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

class WrapEditorKit extends StyledEditorKit
   {
   ViewFactory defaultFactory ;

   public WrapEditorKit ()
      {
      defaultFactory = new WrapColumnFactory () ;
      }

   public ViewFactory getViewFactory ()
      {
      return defaultFactory ;
      }
   }
