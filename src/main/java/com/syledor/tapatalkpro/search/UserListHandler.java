/*
 * Reads an XML-RPC style response as a SAX ContentHandler, filling a UserBean for each struct
 * found inside the member named "list". startElement tracks whether parsing is inside a name or a
 * value element, counts struct depth and starts a new bean at each struct in list mode. characters
 * builds the member name into currentTag and sends value text to bean fields or string buffers,
 * chosen by that tag. endElement decodes the buffered strings into the bean when each struct
 * closes, and leaves list mode when the array at depth 1 closes.
 */
package com.syledor.tapatalkpro.search;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.DecodeUtil;
import com.syledor.tapatalkpro.util.StringUtil;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public final class UserListHandler implements ContentHandler {
	
	/**
	 * The last member name read; the name "list" turns on inList instead and leaves this
	 * unchanged.
	 */
	private String currentTag;
	
	//nesting depth of struct tags
	private int depth = 0;
	
	//inside the user list
	private boolean inList = false;
	
	//inside a name tag
	private boolean inName = false;
	
	//the value text
	private boolean inValueText = false;
	
	//value tag
	private boolean inValueTag = false;
	
	//buffer used to store the text of the current name tag
	private String buffer = null;
	
	/**
	 * These gather text across several characters calls, are decoded at the end of each struct,
	 * and are then reset.
	 */
	private String userName;
	private String displayText;
	private String displayName;
	
	/**
	 * The bean being filled; it is replaced at every struct start while inList is true.
	 */
	private UserBean user = null;

	
	private void setCurrentTag(String qname){
		// The "list" member name switches into list mode instead of becoming currentTag, so the
		// values that follow go to user fields.
		if (qname.equals("list")) {
			inList = true;
		} else {
			currentTag=qname;	
		}	
	}
	
	@Override
	public final void characters(char[] ch, int start, int length) throws SAXException {
				
		// SAX may deliver one text node in several chunks, so the branches below append pieces
		// rather than replace them.
		String value= new String(ch, start, length);
		
		//ignore new line
		if (!value.equals("\n")) {
			// The whole buffer is re-applied after each chunk, so a name delivered as "user_" then
			// "name" ends as currentTag "user_name".
			if (true == inName) {	
				if (buffer != null) {
					buffer = buffer + value;
					setCurrentTag(buffer);	
				} else {
					buffer = value;
					setCurrentTag(value);	
				}
			} else if (true == inValueText) {
				// Value text before any member name is ignored. member_count and guest_count are
				// parsed, and non-numeric text throws NumberFormatException out of the parse.
				if (currentTag == null) { 	
				}
				else if (currentTag.equals("member_count")) {
					// parsed but not stored
					Integer.parseInt(value.trim());
				} else if (currentTag.equals("guest_count")) {
					// parsed but not stored
					Integer.parseInt(value.trim());
				} else {
					// Values outside the list, such as top-level fields, are not stored.
					if (false == inList) {
						
					} else if (currentTag.equals("icon_url")) {
						String forumUrl = user.getForumAvatarUrl();
						// The icon URL is trimmed and written straight onto the bean.
						user.setForumAvatarUrl(value.trim().toString());
					} else if (currentTag.equals("user_name")) {
						// Chunks are joined here and decoded only when the struct closes.
						if (userName !=null) {
							userName = userName + value;							
						} else {
							userName = value;
						}
					} else if (currentTag.equals("display_text")) {
						if (displayText != null) {
							displayText = displayText + value;
						} else {
							displayText = value;
						}
					} else if (currentTag.equals("display_name")) {
						if (displayName != null) {
							displayName = displayName + value;
						} else {
							displayName = value;
						}
					} else if (currentTag.equals("topic_id")) {
					} else if (currentTag.equals("user_id")) {
						// The user id is parsed with StringUtil.parseInt and stored as fuid.
						user.setFuid(StringUtil.parseInt(value));
					} else {
						
					}		
				}
			} 
		}
	}

	@Override
	public final void endDocument() throws SAXException {}

	@Override
	public final void endElement(String uri, String name, String qName)	throws SAXException {
		// Depth drops on every struct close, before the list checks, so nested structs are already
		// counted out when an array close is tested.
		if (name.equals("struct")) --depth;
		//store userbean if user complete
		if (inList && name.equals("struct")) {
			// At each struct close inside the list, the gathered strings are decoded into the bean
			// and cleared, so the next user's text starts empty.
			buffer = null;		
			if (displayText != null) {
				user.setLastActivity(new String(DecodeUtil.decode(displayText)));	
			}
			if (displayName != null) {
				user.setForumUsername(new String(DecodeUtil.decode(displayName)));
			}
			if (userName != null) {
				user.setTapaUsername(new String(DecodeUtil.decodeUserName(userName)));
			}
			displayText = null;
			displayName = null;
			userName = null;
		} else if (inList && name.equals("array") && depth == 1) {
			// For example, the outer struct brings depth to 1 and each user struct inside the list
			// raises it to 2 and back to 1; the closing array then ends list mode.
			inList = false;
		}
	}

	@Override
	public final void endPrefixMapping(String arg0) throws SAXException {}

	@Override
	public final void ignorableWhitespace(char[] arg0, int arg1, int arg2)throws SAXException {}

	@Override
	public final void processingInstruction(String arg0, String arg1)throws SAXException {}

	@Override
	public final void setDocumentLocator(Locator arg0) {}

	@Override
	public final void skippedEntity(String arg0) throws SAXException {}

	@Override
	public final void startDocument() throws SAXException {}

	@Override
	public final void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
		// Depth rises before the other checks, so a struct opened in list mode is counted as well
		// as starting a new bean.
		if (localName.equals("struct")) ++depth;
		// Starting a name or a value clears the buffer, so text from the previous element does not
		// carry over.
		if (localName.equals("name")) {
			buffer = null;
			inName = true;
			inValueTag = false;
		} else if (localName.equals("value")) {
			buffer = null;
			inName = false;
			inValueTag = true;
		} else {
			if (inList && localName.equals("struct")) {
				user = new UserBean();
			}
			// Once set, inValueText stays true; name text still wins because characters checks
			// inName first.
			if (true == inValueTag) {
				inValueText = true;
			}
		}
	}

	@Override
	public final void startPrefixMapping(String arg0, String arg1)throws SAXException {}
}
