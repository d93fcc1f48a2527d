// Stand-in for CET Practice's .NET SOAP web service (login.asmx, home.asmx), which cannot be reached
// from here. JDK only: it answers the app's SOAP 1.1 and 1.2 calls over HTTPS on 127.0.0.1, behind a
// CONNECT proxy, with the test certificate that the build makes (cetservice.p12), computing each answer
// from the requests and its state in memory, seeded from cetservice.txt beside it. Billing is not part
// of the app: nothing but a test's own call to recordPurchase buys a package.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CetService {
	static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";

	static class Question {
		String qpid, qid, text, level;
		String[] options;
		int correct, marksRight, marksWrong, seconds;
	}

	static class Paper {
		String qpid, typeOrSubject, name;
		List<Question> questions = new ArrayList<Question>();

		int totalTime() {
			int total = 0;
			for (Question q : questions) {
				total += q.seconds;
			}
			return total;
		}
	}

	static class Student {
		String pwd, name, mobile, city, branch, gender = "", institute = "";
	}

	static class Answer {
		int option, seconds;
	}

	/** One sitting of an exam paper, or one attempt at a practice chapter. */
	static class Test {
		int id;
		String student;
		Paper paper;
		Map<String, Answer> answers = new LinkedHashMap<String, Answer>();
		int timeTaken;
		boolean timeUp;

		boolean over() {
			return timeUp || answers.size() == paper.questions.size();
		}

		Question next() {
			for (Question q : paper.questions) {
				if (!answers.containsKey(q.qid)) {
					return q;
				}
			}
			return null;
		}
	}

	private final Map<String, String> branches = new LinkedHashMap<String, String>();
	private final List<String[]> qptypes = new ArrayList<String[]>();
	private final List<String[]> subjects = new ArrayList<String[]>();
	private final Map<String, Paper> papers = new LinkedHashMap<String, Paper>();
	private final Map<String, Paper> chapters = new LinkedHashMap<String, Paper>();
	private final Map<String, Student> students = new HashMap<String, Student>();
	private final Set<String> purchases = new HashSet<String>();
	private final Set<String> referred = new HashSet<String>();
	private final Map<Integer, Test> tests = new LinkedHashMap<Integer, Test>();
	private int lastId;
	private HttpsServer server;
	private ServerSocket proxy;
	private SSLContext tls;

	public CetService() throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(
				CetService.class.getResourceAsStream("cetservice.txt"), StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			String[] f = line.split("\\|");
			if (line.startsWith("#") || f.length < 3) {
				continue;
			}
			if (f[0].equals("branch")) {
				branches.put(f[1], f[2]);
			} else if (f[0].equals("qptype")) {
				qptypes.add(f);
			} else if (f[0].equals("subject")) {
				subjects.add(f);
			} else if (f[0].equals("paper") || f[0].equals("chapter")) {
				Paper p = new Paper();
				p.qpid = f[1];
				p.typeOrSubject = f[2];
				p.name = f[3];
				(f[0].equals("paper") ? papers : chapters).put(p.qpid, p);
			} else if (f[0].equals("question")) {
				Question q = new Question();
				q.qpid = f[1];
				q.qid = f[2];
				q.text = f[3];
				q.options = new String[] { f[4], f[5], f[6], f[7] };
				q.correct = Integer.parseInt(f[8]);
				q.level = f[9];
				q.marksRight = Integer.parseInt(f[10]);
				q.marksWrong = Integer.parseInt(f[11]);
				q.seconds = Integer.parseInt(f[12]);
				paper(q.qpid).questions.add(q);
			}
		}
		in.close();
	}

	/** Starts a new stand-in: HTTPS on a free port of 127.0.0.1, reached through a CONNECT proxy on another. */
	public static CetService start() throws Exception {
		CetService service = new CetService();
		char[] password = "cetservice".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(CetService.class.getResourceAsStream("cetservice.p12"), password);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keys);
		service.tls = SSLContext.getInstance("TLS");
		service.tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		service.server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		service.server.setHttpsConfigurator(new HttpsConfigurator(service.tls));
		service.server.createContext("/", service::handle);
		service.server.start();
		service.proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		daemon(service::accept);
		return service;
	}

	/** Points this JVM's https URLs at the stand-in: its proxy, and trust in its test certificate. */
	public void reachFromThisJvm() {
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
	}

	public void stop() {
		server.stop(0);
		try {
			proxy.close();
		} catch (IOException e) {
		}
	}

	private static void daemon(Runnable work) {
		Thread thread = new Thread(work);
		thread.setDaemon(true);
		thread.start();
	}

	private void accept() {
		try {
			while (true) {
				Socket client = proxy.accept();
				daemon(() -> tunnel(client));
			}
		} catch (IOException closed) {
		}
	}

	/** Answers a CONNECT, then passes the bytes both ways between the client and the HTTPS server. */
	private void tunnel(Socket client) {
		try (client; Socket target = new Socket("127.0.0.1", server.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			for (int ch, ends = 0; ends < 4 && (ch = in.read()) >= 0;) {
				ends = ch == '\r' || ch == '\n' ? ends + 1 : 0;
			}
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			daemon(() -> pipe(in, target));
			pipe(target.getInputStream(), client);
		} catch (IOException e) {
		}
	}

	private static void pipe(InputStream from, Socket to) {
		try {
			from.transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
		}
	}

	/** Records that a student bought a package type (Exam or Practice): for tests only. */
	public synchronized void recordPurchase(String studentuname, String packType) {
		purchases.add(studentuname + "|" + packType);
	}

	private Paper paper(String qpid) {
		Paper p = papers.get(qpid);
		return p != null ? p : chapters.get(qpid);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String envelopeNs = SOAP11;
		int status = 200;
		String body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
			envelopeNs = envelope.getNamespaceURI();
			Element call = child(child(envelope, "Body"), null);
			Map<String, String> params = new HashMap<String, String>();
			for (Element p = child(call, null); p != null; p = next(p)) {
				params.put(p.getLocalName(), p.getTextContent().trim());
			}
			synchronized (this) {
				body = answer(call.getLocalName(), params);
			}
			body = "<" + call.getLocalName() + "Response xmlns=\"" + call.getNamespaceURI() + "\">"
					+ body + "</" + call.getLocalName() + "Response>";
		} catch (Exception e) {
			status = 500;
			body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e))
					+ "</faultstring></soap:Fault>";
		}
		byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + envelopeNs
				+ "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type",
				(SOAP11.equals(envelopeNs) ? "text/xml" : "application/soap+xml") + "; charset=utf-8");
		exchange.sendResponseHeaders(status, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	private static Element child(Element parent, String localName) {
		return sibling(parent.getFirstChild(), localName);
	}

	private static Element next(Element element) {
		return sibling(element.getNextSibling(), null);
	}

	private static Element sibling(Node node, String localName) {
		for (; node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (localName == null || localName.equals(node.getLocalName()))) {
				return (Element) node;
			}
		}
		return null;
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The method's result element: its text, or a .NET DataSet of rows. */
	private String answer(String method, Map<String, String> p) {
		Object result = call(method, p);
		String xml = "<" + method + "Result>";
		if (result instanceof String) {
			xml += escape((String) result);
		} else if (result instanceof Map) {
			xml += elements((Map<?, ?>) result);
		} else {
			@SuppressWarnings("unchecked")
			List<Map<String, String>> rows = (List<Map<String, String>>) result;
			xml += "<xs:schema id=\"NewDataSet\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
					+ "<xs:element name=\"NewDataSet\"/></xs:schema>"
					+ "<diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\"><NewDataSet xmlns=\"\">";
			for (int i = 0; i < rows.size(); i++) {
				xml += "<Table diffgr:id=\"Table" + (i + 1) + "\">" + elements(rows.get(i)) + "</Table>";
			}
			xml += "</NewDataSet></diffgr:diffgram>";
		}
		return xml + "</" + method + "Result>";
	}

	private static String elements(Map<?, ?> columns) {
		String xml = "";
		for (Map.Entry<?, ?> column : columns.entrySet()) {
			xml += "<" + column.getKey() + ">" + escape((String) column.getValue()) + "</" + column.getKey() + ">";
		}
		return xml;
	}

	private static Map<String, String> row(Object... pairs) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			row.put((String) pairs[i], pairs[i + 1] == null ? "" : String.valueOf(pairs[i + 1]));
		}
		return row;
	}

	/** A row of empty columns, as a table answers when it has nothing to list. */
	private static List<Map<String, String>> atLeastOne(List<Map<String, String>> rows, String... columns) {
		if (rows.isEmpty()) {
			Map<String, String> empty = new LinkedHashMap<String, String>();
			for (String column : columns) {
				empty.put(column, "");
			}
			rows.add(empty);
		}
		return rows;
	}

	/** Seconds from one "hh:mm:ss aa" time to a later one (0 where either is missing). */
	static int secondsBetween(String from, String to) {
		SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss aa", Locale.US);
		try {
			long seconds = (format.parse(to).getTime() - format.parse(from).getTime()) / 1000;
			return (int) ((seconds + 86400) % 86400);
		} catch (ParseException | NullPointerException e) {
			return 0;
		}
	}

	private Object call(String method, Map<String, String> p) {
		switch (method) {
		case "register":
			return register(p);
		case "loginvrf":
			return loginvrf(p);
		case "forgotpwd":
			return students.containsKey(p.get("uid")) ? "Your password has been sent to your email id"
					: "Enter correct user id";
		case "EditProfile":
			return editProfile(p);
		case "StudentDetails":
			return studentDetails(p.get("uid"));
		case "Referafriend":
			return referAFriend(p);
		case "AskExpert":
			return askExpert(p);
		case "getpackages":
			return rows(row("PackageType", p.get("PackType"), "Status",
					purchases.contains(p.get("studentuname") + "|" + p.get("PackType")) ? "True" : "False"));
		case "getAllList":
			return getAllList(p);
		case "getpracticesubjects":
			return getPracticeSubjects(p.get("branchid"));
		case "getpracticechapters":
			return getPracticeChapters(p);
		case "getExamslist":
			return getExamsList(p);
		case "getQpDetails":
			return getQpDetails(p);
		case "getexam":
			return examRow(tests.get(Integer.valueOf(p.get("studenttestid"))), p.get("Examstarttime"));
		case "getquestionsubmit":
			return submit(tests.get(Integer.valueOf(p.get("StudentTestID"))), p.get("qid"), p.get("Option"),
					p.get("Examstarttime"), p.get("questionstarttime"));
		case "timeupdate":
			return timeUp(tests.get(Integer.valueOf(p.get("StudentTestID"))), p.get("Examstarttime"),
					p.get("questionstarttime"));
		case "report":
			return report(tests.get(Integer.valueOf(p.get("StudentTestID"))));
		case "QuestionReport":
			return questionReport(p.get("studentuname"), p.get("Qpid"));
		case "practicetest":
			return practiceTest(p);
		case "PracticeTestSubmit":
			return submit(tests.get(Integer.valueOf(p.get("userpracticetestmasterid"))), p.get("qid"),
					p.get("option"), p.get("startexamtime"), p.get("presenttime"));
		case "PracticeTimeUpdate":
			return timeUp(tests.get(Integer.valueOf(p.get("userpracticetestmasterid"))), p.get("startexamtime"),
					p.get("presenttime"));
		case "PracticeReport":
			return practiceReport(tests.get(Integer.valueOf(p.get("UserPracticeTestMasterID"))));
		default:
			throw new IllegalArgumentException("no such method: " + method);
		}
	}

	private static List<Map<String, String>> rows(Map<String, String> row) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		rows.add(row);
		return rows;
	}

	private String register(Map<String, String> p) {
		String uid = p.get("uid");
		if (uid == null || uid.isEmpty() || students.containsKey(uid)) {
			return "fail";
		}
		Student s = new Student();
		s.pwd = p.get("pwd");
		s.name = p.get("name");
		s.mobile = p.get("mbno");
		s.city = p.get("city");
		s.branch = p.get("cid");
		students.put(uid, s);
		return "success";
	}

	private Map<String, String> loginvrf(Map<String, String> p) {
		Student s = students.get(p.get("uname"));
		boolean ok = s != null && s.pwd.equals(p.get("pwd"));
		return row("result", ok ? "Success" : "Fail", "uname", ok ? p.get("uname") : "Invalid user id or password",
				"displayname", ok ? s.name : "", "studentuname", ok ? p.get("uname") : "", "branchid",
				ok ? s.branch : "");
	}

	private String editProfile(Map<String, String> p) {
		Student s = students.get(p.get("uid"));
		if (s == null) {
			return "Profile not found";
		}
		s.name = p.get("name");
		s.mobile = p.get("Mobile");
		s.city = p.get("city");
		s.gender = p.get("Gender");
		s.institute = p.get("inst");
		return "Your profile successfully updated";
	}

	private List<Map<String, String>> studentDetails(String uid) {
		Student s = students.get(uid);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		if (s != null) {
			rows.add(row("StudentName", s.name, "EmailID", uid, "City", s.city, "MobileNo", s.mobile,
					"BranchName", branches.get(s.branch)));
		}
		return atLeastOne(rows, "StudentName", "EmailID", "City", "MobileNo", "BranchName");
	}

	private String referAFriend(Map<String, String> p) {
		String email = p.get("Refertoemail");
		if (students.containsKey(email)) {
			return "<b>" + email + "</b> is already registered";
		}
		if (!referred.add(email)) {
			return "<b>" + email + "</b> has already been referred";
		}
		return "Success";
	}

	private String askExpert(Map<String, String> p) {
		if (!students.containsKey(p.get("uid"))) {
			return "Please log in to ask our experts";
		}
		if (p.get("question").isEmpty()) {
			return "Please type your question";
		}
		return "Your question has been sent to our experts. You will get the answer by email.";
	}

	private List<Map<String, String>> getAllList(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String[] t : qptypes) {
			if (t[2].equals(p.get("type")) && t[3].equals(p.get("branchid"))) {
				rows.add(row("QpTypeID", t[1], "QpTypeName", t[4]));
			}
		}
		return atLeastOne(rows, "QpTypeID", "QpTypeName");
	}

	private List<Map<String, String>> getPracticeSubjects(String branchid) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String[] s : subjects) {
			if (s[2].equals(branchid)) {
				rows.add(row("subjectid", s[1], "subjects", s[3]));
			}
		}
		return atLeastOne(rows, "subjectid", "subjects");
	}

	private List<Test> testsOf(String student, String qpid) {
		List<Test> found = new ArrayList<Test>();
		for (Test t : tests.values()) {
			if (t.student.equals(student) && t.paper.qpid.equals(qpid)) {
				found.add(t);
			}
		}
		return found;
	}

	private Test latest(String student, String qpid) {
		List<Test> found = testsOf(student, qpid);
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	private Test newTest(String student, Paper paper) {
		Test t = new Test();
		t.id = ++lastId;
		t.student = student;
		t.paper = paper;
		tests.put(t.id, t);
		return t;
	}

	private List<Map<String, String>> getPracticeChapters(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Paper c : chapters.values()) {
			if (c.typeOrSubject.equals(p.get("subjectid"))) {
				int attempt = 1;
				for (Test t : testsOf(p.get("studentuname"), c.qpid)) {
					attempt += t.over() ? 1 : 0;
				}
				rows.add(row("QpID", c.qpid, "QpName", c.name, "TotalQuestions", c.questions.size(), "TotalTime",
						c.totalTime(), "Attempt", attempt));
			}
		}
		return atLeastOne(rows, "QpID", "QpName", "TotalQuestions", "TotalTime", "Attempt");
	}

	private static String examStatus(Test t) {
		return t == null || t.answers.isEmpty() && !t.over() ? "Start Exam"
				: t.over() ? "View Analytics and View Exam ECG" : "Continue Exam";
	}

	private List<Map<String, String>> getExamsList(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Paper paper : papers.values()) {
			if (paper.typeOrSubject.equals(p.get("QpTypeid"))) {
				rows.add(row("QpID", paper.qpid, "QpName", paper.name, "QpTypeID", paper.typeOrSubject,
						"TotalQuestions", paper.questions.size(), "TotalTime", paper.totalTime(), "Status",
						examStatus(latest(p.get("studentuname"), paper.qpid))));
			}
		}
		return atLeastOne(rows, "QpID", "QpName", "QpTypeID", "TotalQuestions", "TotalTime", "Status");
	}

	private String packTypeOf(Paper paper) {
		for (String[] t : qptypes) {
			if (t[1].equals(paper.typeOrSubject)) {
				return t[2];
			}
		}
		return "";
	}

	private List<Map<String, String>> getQpDetails(Map<String, String> p) {
		String student = p.get("studentuname");
		Paper paper = papers.get(p.get("qpid"));
		String packType = packTypeOf(paper);
		boolean paid = purchases.contains(student + "|" + packType);
		boolean questions = !paper.questions.isEmpty();
		Test t = paid && questions ? latest(student, paper.qpid) : null;
		if (paid && questions && t == null) {
			t = newTest(student, paper);
		}
		return rows(row("QPID", paper.qpid, "PayStatus",
				paid ? "Paid User" : "You have not purchased the " + packType + " package", "ExamStatus",
				t == null ? "" : t.over() ? "Completed" : t.answers.isEmpty() ? "NotStarted" : "NotCompleted",
				"TotalQuestions", questions ? String.valueOf(paper.questions.size()) : "NoQuestions",
				"StudentTestID", t == null ? "" : t.id, "TotalTime", paper.totalTime(), "TotalTimeTaken",
				t == null ? "" : t.timeTaken));
	}

	/** The test's next question, or its end, with the columns of both the exam and the practice tables. */
	private List<Map<String, String>> examRow(Test t, String time) {
		Question q = t.over() ? null : t.next();
		int number = t.answers.size() + 1;
		Map<String, String> row = row("Status", q != null ? "NotCompleted" : t.timeUp ? "TimeCompleted" : "Completed",
				"StudentTestDetailID", q == null ? "" : t.id * 1000 + number, "QuestionNo", q == null ? "" : number,
				"Qid", q == null ? "" : q.qid, "qname", q == null ? "" : q.text);
		for (int i = 1; i <= 4; i++) {
			row.put("option" + i, q == null ? "" : String.valueOf((char) ('A' + i - 1)));
			row.put("option" + i + "desc", q == null ? "" : q.options[i - 1]);
		}
		row.putAll(row("TotalRemainingTime", t.paper.totalTime() - t.timeTaken, "StudentMasterid", t.id,
				"Examstarttime", time, "presenttime", time, "TotalTimeTaken", t.timeTaken, "questiontimetaken", 0,
				"userpracticetestMasterID", t.id, "userpracticetestDetailID", q == null ? "" : t.id * 1000 + number,
				"currentquestion", q == null ? "" : number, "QID", q == null ? "" : q.qid, "CansMarks",
				q == null ? "" : q.marksRight, "InCansMarks", q == null ? "" : q.marksWrong, "startexamtime", time,
				"PresentTime", time, "ChapterID", t.paper.qpid, "TotalQuestions", t.paper.questions.size()));
		return rows(row);
	}

	private List<Map<String, String>> submit(Test t, String qid, String option, String from, String to) {
		if (!t.over() && !t.answers.containsKey(qid)) {
			Answer a = new Answer();
			a.option = Integer.parseInt(option);
			a.seconds = secondsBetween(from, to);
			t.answers.put(qid, a);
			t.timeTaken += a.seconds;
			t.timeUp = t.timeTaken >= t.paper.totalTime() && t.answers.size() < t.paper.questions.size();
		}
		return examRow(t, to);
	}

	private List<Map<String, String>> timeUp(Test t, String from, String to) {
		t.timeTaken = Math.max(t.timeTaken + secondsBetween(from, to), t.paper.totalTime());
		t.timeUp = true;
		return rows(row("Status", "TimeCompleted"));
	}

	private static String minutes(int seconds) {
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	private List<Map<String, String>> report(Test t) {
		int correct = 0, incorrect = 0, correctMarks = 0, incorrectMarks = 0, totalMarks = 0;
		for (Question q : t.paper.questions) {
			totalMarks += q.marksRight;
			Answer a = t.answers.get(q.qid);
			if (a != null && a.option == q.correct) {
				correct++;
				correctMarks += q.marksRight;
			} else if (a != null) {
				incorrect++;
				incorrectMarks += q.marksWrong;
			}
		}
		int myMarks = correctMarks - incorrectMarks;
		return rows(row("TotalQuestions", t.paper.questions.size(), "Attempted", t.answers.size(), "NotAttempted",
				t.paper.questions.size() - t.answers.size(), "Correct", correct, "InCorrect", incorrect,
				"CorrectMarks", correctMarks, "InCorrectMarks", incorrectMarks, "MyMarks", myMarks, "TotalMarks",
				totalMarks, "Percentage",
				String.format(Locale.US, "%.2f", totalMarks == 0 ? 0.0 : myMarks * 100.0 / totalMarks), "Totaltime",
				minutes(t.paper.totalTime()), "TimeTaken", minutes(t.timeTaken)));
	}

	private List<Map<String, String>> practiceReport(Test t) {
		Map<String, String> exam = report(t).get(0);
		return rows(row("TotalQuestions", exam.get("TotalQuestions"), "TotalQuestionsAttempted",
				exam.get("Attempted"), "TotalCorrect", exam.get("Correct"), "TotalScore", exam.get("MyMarks"),
				"TotalInCorrect", exam.get("InCorrect")));
	}

	private List<Map<String, String>> questionReport(String student, String qpid) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		Test t = latest(student, qpid);
		for (Question q : t == null ? new ArrayList<Question>() : t.paper.questions) {
			Answer a = t.answers.get(q.qid);
			if (a != null) {
				rows.add(row("QuestionName", q.text, "SelectedAnswerDesc", q.options[a.option - 1], "CAnsDesc",
						q.options[q.correct - 1], "QuestionLevel", q.level, "Timetaken", a.seconds + " sec"));
			}
		}
		return atLeastOne(rows, "QuestionName", "SelectedAnswerDesc", "CAnsDesc", "QuestionLevel", "Timetaken");
	}

	private List<Map<String, String>> practiceTest(Map<String, String> p) {
		Test t = latest(p.get("StudentUname"), p.get("QpID"));
		if (t == null || t.over()) {
			t = newTest(p.get("StudentUname"), chapters.get(p.get("QpID")));
		}
		return examRow(t, p.get("StartTime"));
	}
}
