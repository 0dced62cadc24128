/*
 * Builds a modal AWT dialog that shows one localized message above an OK button, sizes it from its
 * panels and centers it on the screen. Clicking OK hides it. The ERR_ constants are the result
 * codes that Version.IsInstalled returns and NSWebLaunch.run maps to message keys.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//--------------------------------------------------------------------------
//      Class MessageBox                                                        
//--------------------------------------------------------------------------

class MessageBox extends Dialog implements ActionListener
{
    Button okButton;
    String ok;
    String message;
    public static final int ERR_NONE = 0;
    public static final int ERR_LOAD_DLL = 1;
	public static final int ERR_LOAD_CLASS = 2;
	public static final int ERR_LOAD_LIB = 3;
	public static final int ERR_FIND_POWERPLAY = 4;

	//---------------------------------------------------------------------------------------------
	//         Constructor
	//---------------------------------------------------------------------------------------------

	public MessageBox(String message, WebLaunchResourceBundle res)
	{   
		// The owner is a new Frame that is never shown, which gives the modal dialog the Frame
		// parent that this constructor requires.
		super(new Frame(), true);
		// Creating the native peer first lets the preferred sizes read further down come from real
		// font metrics.
		addNotify();
		// The argument is a resource key, not display text; I18NString looks it up and gives null
		// if the key is missing.
		this.message = res.I18NString(message);
		res.I18NString("ProgramTitle");
		ok = res.I18NString("OK");
		setLayout(new BorderLayout());
		Container msgPanel = new Panel();
		msgPanel.add(new Label(this.message));
		add("North", msgPanel);
		Container buttonPanel = new Panel();
		okButton = new Button(ok);
		buttonPanel.add(okButton);
		add("South", buttonPanel);
		okButton.addActionListener(this);
		
		// Width is twice the message panel's width, and height is twice the sum of both panel
		// heights; a 150 px wide, 25 px high message and a 35 px button row give 300 by 120.
		setSize(2* msgPanel.getPreferredSize().width, 2* buttonPanel.getPreferredSize().height + 
								2*msgPanel.getPreferredSize().height);
		Dimension screenSize = (getToolkit()).getScreenSize();
		// Half the leftover space on each axis centers the dialog: on a 1024 by 768 screen a 300
		// by 120 dialog lands at 362, 324.
		setLocation((screenSize.width - getSize().width)/2, 
						(screenSize.height - getSize().height)/2);
	}
	//-----------------------------------------------------------------------------------------------
	//         handle ok button
	//-----------------------------------------------------------------------------------------------
	
	public void actionPerformed(ActionEvent evt) 
	{  
		// Only the OK button is registered, but the source check keeps other event sources from
		// closing the dialog.
		if (evt.getSource() == okButton) hide();
	}
	//-----------------------------------------------------------------------------------------------
	//         display dialog
	//-----------------------------------------------------------------------------------------------
	
	public void show()	
	{ 
		super.show();
		okButton.requestFocus();
	}
}
