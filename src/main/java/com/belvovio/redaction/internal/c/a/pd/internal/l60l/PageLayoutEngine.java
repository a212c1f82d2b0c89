/*
 * Lays out a loaded document into page boxes and returns one result object per page, in ascending
 * page order. Entry method a prepares a line builder and a layout context, then buildPages builds
 * the box tree from rootElement or document.dKb(). buildPages either hands the whole job to b.a,
 * or pages the tree and re-attaches boxes that were carried across pages, walking every page twice
 * through alignBoxes. It then runs S.a on each page and, depending on bits of
 * callback.dPC().dPw(), rescales and offsets each page. The paging loop can run a second time:
 * either after page margins were saved and adjusted, or after overflowsPage shifted boxes.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.l60l;

import com.belvovio.redaction.internal.c.a.pd.internal.html.U;
import com.belvovio.redaction.internal.c.a.pd.internal.html.ai;
import com.belvovio.redaction.internal.c.a.pd.internal.html.au;
import com.belvovio.redaction.internal.c.a.pd.internal.html.dom.H;
import com.belvovio.redaction.internal.c.a.pd.internal.html.dom.J;
import com.belvovio.redaction.internal.c.a.pd.internal.html.dom.h;
import com.belvovio.redaction.internal.c.a.pd.internal.html.drawing.l;
import com.belvovio.redaction.internal.c.a.pd.internal.html.drawing.s;
import com.belvovio.redaction.internal.c.a.pd.internal.html.drawing.t;
import com.belvovio.redaction.internal.c.a.pd.internal.html.drawing.y;
import com.belvovio.redaction.internal.c.a.pd.internal.html.o;
import com.belvovio.redaction.internal.c.a.pd.internal.html.rendering.e;
import com.belvovio.redaction.internal.c.a.pd.internal.html.rendering.i;
import com.belvovio.redaction.internal.c.a.pd.internal.html.rendering.p;
import com.belvovio.redaction.internal.c.a.pd.internal.html.services.w;
import com.belvovio.redaction.internal.c.a.pd.internal.html.utils.q;
import com.belvovio.redaction.internal.c.a.pd.internal.l51p.v;
import com.belvovio.redaction.internal.c.a.pd.internal.l51p.z;
import com.belvovio.redaction.internal.c.a.pd.internal.l52l.j;
import com.belvovio.redaction.internal.c.a.pd.internal.l59h.d;
import com.belvovio.redaction.internal.c.a.pd.internal.l59j.m;
import com.belvovio.redaction.internal.c.a.pd.internal.l59k.A;
import com.belvovio.redaction.internal.c.a.pd.internal.l59k.k;
import com.belvovio.redaction.internal.c.a.pd.internal.l59k.r;
import com.belvovio.redaction.internal.c.a.pd.internal.l59n.B;
import com.belvovio.redaction.internal.c.a.pd.internal.l59n.ae;
import com.belvovio.redaction.internal.c.a.pd.internal.l59n.u;
import com.belvovio.redaction.internal.c.a.pd.internal.l60f.F;
import com.belvovio.redaction.internal.c.a.pd.internal.l60p.C;
import com.belvovio.redaction.internal.c.a.pd.internal.l60p.G;
import com.belvovio.redaction.internal.c.a.pd.internal.l60p.M;
import com.belvovio.redaction.internal.c.a.pd.internal.l60p.P;
import com.belvovio.redaction.internal.c.a.pd.internal.l60p.S;
import com.belvovio.redaction.internal.c.a.pd.internal.l60p.n;
import com.belvovio.redaction.internal.c.a.pd.internal.l69if.a;
import com.belvovio.redaction.internal.c.a.pd.internal.l69if.c;
import com.belvovio.redaction.internal.c.a.pd.internal.l69p.f;
import com.belvovio.redaction.internal.c.a.pd.internal.l69t.aI;
import com.belvovio.redaction.internal.c.a.pd.internal.l69t.aN;
import com.belvovio.redaction.internal.c.a.pd.internal.l69t.aq;
import com.belvovio.redaction.internal.c.a.pd.internal.l98j.g;

import java.util.Iterator;

/**
 * Keeps the state that one call to a shares with its helpers. a sets lineBuilder and
 * layoutContext, buildPages sets boxBuilder, and alignBoxes and the page builders read them
 * afterwards. A second call on the same instance replaces all three.
 */
public class PageLayoutEngine extends com.belvovio.redaction.internal.c.a.pd.internal.l59u.b {

	/**
	 * Passed to env.a, and dlD() is called on it before any layout step. Its gND() value goes into
	 * the layout context, and the loader itself goes into the box builder.
	 */
	final com.belvovio.redaction.internal.c.a.pd.internal.l52n.g resourceLoader;

	/**
	 * Created anew on each call to a from that call's callback, and passed to buildPages to feed
	 * the box builder.
	 */
	private com.belvovio.redaction.internal.c.a.pd.internal.l60y.b lineBuilder;

	private com.belvovio.redaction.internal.c.a.pd.internal.html.rendering.k pageFactory;

	/**
	 * May be null. In that case the box tree is built from document.dKb() instead.
	 */
	final h rootElement;

	/**
	 * When non-null, a(startPosition, true) is applied to the first component of every layout
	 * result just before the paging loop exits.
	 */
	G.b startPosition;

	/**
	 * Must be set by a before buildPages runs, because d.a, every new n page builder and S.a all
	 * take it.
	 */
	com.belvovio.redaction.internal.c.a.pd.internal.l59j.h layoutContext;

	/**
	 * Set in buildPages from the element document, lineBuilder and viewport. The same instance is
	 * reused by every pass of the paging loop.
	 */
	com.belvovio.redaction.internal.c.a.pd.internal.l59h.a boxBuilder;


	/**
	 * rootElement may be null, in which case layout starts from document.dKb().
	 */
	public PageLayoutEngine(com.belvovio.redaction.internal.c.a.pd.internal.html.rendering.k pageFactory, J document,
							com.belvovio.redaction.internal.c.a.pd.internal.l52n.g resourceLoader,
							h rootElement) {
		super(document);
		this.pageFactory = pageFactory;
		this.resourceLoader = resourceLoader;
		this.rootElement = rootElement;
	}


	/**
	 * Runs layout under two disposable scopes and returns the pages built by buildPages. The outer
	 * scope from env.a(resourceLoader) stays open until buildPages returns. The inner one only
	 * covers building lineBuilder, the l64if.a service call and layoutContext, and is disposed
	 * before paging starts. Either scope may be null, and each finally block checks for that.
	 */
	@Override
	public a<com.belvovio.redaction.internal.c.a.pd.internal.l63if.a>
	a(i renderingContext, com.belvovio.redaction.internal.c.a.pd.internal.l59u.b parent) {

		// The literal is compared first, so a null state counts as not complete rather than
		// throwing here.
		if (!"complete".equals(this.dRb().dKa())) {
			U.p("The document is not completely loaded. Please wait for 'complete' state. https://docs.aspose.com/display/htmlnet/Creating+a+Document#CreatingaDocument-AsynchronousOperations");
		}

		au env = (au) dRb().dJV();
		e callback = com.belvovio.redaction.internal.c.a.pd.internal.l58l.b.d(renderingContext.dPG(), dRb());

		com.belvovio.redaction.internal.c.a.pd.internal.l69t.A ignored2 = env.a(resourceLoader);
		try {
			resourceLoader.dlD();
			// This scope is closed in the inner finally, before buildPages is called. Anything it
			// provides is therefore only in effect for the setup steps below.
			com.belvovio.redaction.internal.c.a.pd.internal.l69t.A ignored = com.belvovio.redaction.internal.c.a.pd.internal.l60u.b.a.a(pageFactory, this.dRb(), this);
			try {
				lineBuilder = new com.belvovio.redaction.internal.c.a.pd.internal.l60y.b(
					callback
				);
				// lineBuilder.b runs on the document before the l64if.a service and the layout
				// context are created from it.
				lineBuilder.b(this.dRb());
				ai.a(com.belvovio.redaction.internal.c.a.pd.internal.l64if.a.class, env).a(this.dRb());
				this.layoutContext = new com.belvovio.redaction.internal.c.a.pd.internal.l59j.h(this.dRb(), 300, this.resourceLoader.gND());
			} finally {
				if (ignored != null) {
					ignored.dispose();
				}
			}

			// buildPages reads the layoutContext field set just above, so this order of steps is
			// required.
			return buildPages(this.dRb(), callback, renderingContext, parent, lineBuilder, env);
		} finally {
			if (ignored2 != null) {
				ignored2.dispose();
			}
		}
	}

	/**
	 * Builds the box tree, then either delegates all remaining work to b.a or runs the paging
	 * loop. The loop runs at most twice, because both continue statements require firstPass and
	 * clear it first. Results are (G.a-typed key, page box) pairs sorted by page number and
	 * wrapped in l60l.c objects.
	 */
	private a<com.belvovio.redaction.internal.c.a.pd.internal.l63if.a> buildPages(final J document, e callback, i renderingContext, com.belvovio.redaction.internal.c.a.pd.internal.l59u.b parent, com.belvovio.redaction.internal.c.a.pd.internal.l60y.b lineBuilder, final au env) {
		// The box builder works on a second document obtained through the w service. H.a receives
		// it together with H.d(document) before the builder is created.
		J elementDocument = ai.a(w.class, document.dJV()).i(env).vx(aq.irh);
		H.a(elementDocument, H.d(document));
		com.belvovio.redaction.internal.c.a.pd.internal.html.drawing.A viewport = (com.belvovio.redaction.internal.c.a.pd.internal.html.drawing.A) ai.a(y.class, document.dJV());
		boxBuilder = new com.belvovio.redaction.internal.c.a.pd.internal.l59h.a(elementDocument, lineBuilder, (com.belvovio.redaction.internal.c.a.pd.internal.l38v.m) env.dOo(), resourceLoader, viewport);
		A rootBox = null;

		final com.belvovio.redaction.internal.c.a.pd.internal.l36y.b sw = env.dOu().gFp();
		// Each integer progress value reported during box-tree building is forwarded to
		// env.dOv().SS. The subscription is disposed as soon as the tree is built, even if
		// building throws.
		com.belvovio.redaction.internal.c.a.pd.internal.l69t.A boxModelProgress = com.belvovio.redaction.internal.c.a.pd.internal.l36p.b.b(new aI() {
			@Override
			public void dX(Object current) {
				env.dOv().SS((Integer) current);
			}
		});
		try {
			sw.Jl("build box-model");

			A rb = d.a(rootElement != null ? rootElement : document.dKb(), new com.belvovio.redaction.internal.c.a.pd.internal.l59h.k(), layoutContext, boxBuilder);
			rootBox = rb;

			sw.Jl("end build box-model");
		} finally {
			if (boxModelProgress != null) {
				boxModelProgress.dispose();
			}
		}

		// A one-element array lets b.a hand back a second result. When b.a returns true, b.b and
		// the other b.a overload produce the output, and the paging loop below never runs.
		final boolean[] incorrectLayout = new boolean[1];
		if( b.a(this, callback, renderingContext, env, rootBox, incorrectLayout) ) {
			b.b(document);
			return b.a(this,
					document,
					callback,
					renderingContext,
					parent,
					env,
					viewport,
					rootBox,
					incorrectLayout[0]);
		}

		// pageCollection is created once and passed to every pass's page builder, so both passes
		// share it. columnsList holds (box, original margin) pairs saved on the first pass.
		f pageCollection = new f<>();
		c columnsList = new c<>();

		// The layout runs a second time when the first pass had to adjust the page margins
		boolean firstPass = true;
		// May be null. When it is set, each S.a call below is queued on it instead of running at
		// once, and it is disposed after the loop ends.
		M asyncArea = M.G(rootBox);
		n pageBuilder;
		com.belvovio.redaction.internal.c.a.pd.internal.l59j.f fragmentList;
		z[] layoutResults;
		try {
			while (true) {
				// A fresh page builder is made on every pass. The final one is also passed to each
				// output result, so results always refer to the builder of the last pass.
				pageBuilder = new n(layoutContext, boxBuilder, pageCollection, rootBox);
				pageBuilder.a(asyncArea);

				com.belvovio.redaction.internal.c.a.pd.internal.l59j.e.a(document, pageBuilder, rootBox, callback);

				// Build page model
				com.belvovio.redaction.internal.c.a.pd.internal.l69t.A pageModelProgress = com.belvovio.redaction.internal.c.a.pd.internal.l36p.b.b(new aI() {
					@Override
					public void dX(Object current) {
						env.dOv().ST((Integer) current);
					}
				});
				k[] pages;
				try {
					sw.Jl("build page-model");

					// Page-model progress is forwarded to env.dOv().ST the same way as box-model
					// progress, and the array holds the boxes from collectPageBoxes.
					pages = j.h(k.class, collectPageBoxes(document, pageBuilder, rootBox, callback));

					sw.Jl("end build page-model");
				} finally {
					if (pageModelProgress != null) {
						pageModelProgress.dispose();
					}
				}

				fragmentList = new com.belvovio.redaction.internal.c.a.pd.internal.l59j.f(viewport, renderingContext);

				// Pages are stored under 1-based numbers, so pages[0] is stored under 1. Entries
				// that pageSource adds later use the same numbering.
				final f pageMap = new f<>();
				for(int i = 0; i < pages.length; i++) {
					pageMap.e(Integer.valueOf(i + 1), pages[i]);
				}
				final n currentBuilder = pageBuilder;
				// Returns the page box for a number, creating it on demand. On a miss,
				// currentBuilder.abf(number) supplies a copy, which is stored before use. If that
				// copy has no children, it receives a copy of page 1's first dzR box holding only
				// a copy of that box's "body" child. For example, asking for page 5 when 3 pages
				// exist makes page 5 from page 1's outer box and body.
				com.belvovio.redaction.internal.c.a.pd.internal.l51p.c<Integer, k> pageSource = new com.belvovio.redaction.internal.c.a.pd.internal.l51p.c<Integer, k>() {
					@Override
					public k ef(Integer pageNumber) {
						k[] page = new k[] {null};
						boolean miss = !pageMap.d(pageNumber, page);

						if (miss) {
							page[0] = (k) currentBuilder.abf(pageNumber).a(new u.b());
							pageMap.e(pageNumber, page[0]);

							if (page[0].gYM().drz() == 0) {
								k firstPage = (k) pageMap.V(1);

								com.belvovio.redaction.internal.c.a.pd.internal.l59k.h firstHtml = (com.belvovio.redaction.internal.c.a.pd.internal.l59k.h) j.h(j.f(A.class, firstPage.gYM(), new com.belvovio.redaction.internal.c.a.pd.internal.l51p.c<A, Boolean>() {
									@Override
									public Boolean ef(A b0) {
										return b0.dzR();
									}
								}));

								com.belvovio.redaction.internal.c.a.pd.internal.l59k.h bodyHtml = (com.belvovio.redaction.internal.c.a.pd.internal.l59k.h) j.h(j.f(A.class, firstHtml.gYM(), new com.belvovio.redaction.internal.c.a.pd.internal.l51p.c<A, Boolean>() {
									@Override
									public Boolean ef(A b0) {
										return aq.ew(aq.EE(b0.gZj()), "body");
									}
								}));

								com.belvovio.redaction.internal.c.a.pd.internal.l59k.h outHtml = firstHtml.a(
									new u.b(aN.S(new A[] {bodyHtml.a(new u.b())}))
								);

								page[0].gYM().i(outHtml);
							}
						}
						return page[0];
					}
				};

				// For each 1-based page number, collects every descendant box whose dzR() is true
				// and whose gZi().gTv() is an o instance. A page number gets an entry only when at
				// least one box matches. alignBoxes uses these lists to test whether a target page
				// already holds a box for a given node.
				f column_chunks = new f<>();
				int col_index = 0;
				for(k page: pages) {
					col_index++;
					Iterator it = j.f(A.class, com.belvovio.redaction.internal.c.a.pd.internal.l34t.b.a(A.class,
						page.gYM(), new com.belvovio.redaction.internal.c.a.pd.internal.l51p.d() {
							@Override
							public Object ef(Object boxX) {
								return ((A) boxX).gYM();
							}
						}),
						new com.belvovio.redaction.internal.c.a.pd.internal.l51p.c<A, Boolean>() {
							@Override
							public Boolean ef(A boxX) {
								return boxX.dzR() &&
									g.u(boxX.gZi().gTv(), o.class);
							}
						}).dHD();
					try {
						while(it.hasNext())
						{
							A b = (A) it.next();

							c[] callmns = new c[] {null};
							boolean miss = !column_chunks.d(Integer.valueOf(col_index), callmns);
							c callmn = callmns[0];

							if(miss) {
								callmn = new c<>();
								column_chunks.e(Integer.valueOf(col_index), callmn);
							}
							callmn.addItem(b);
						}
					} finally {
						if (g.u(it, com.belvovio.redaction.internal.c.a.pd.internal.l69t.A.class)) {
							((com.belvovio.redaction.internal.c.a.pd.internal.l69t.A) it).dispose();
						}
					}
				}

				// Two alignment passes over all pages: first with flow set, then without
				int number = 0;
				// The first walk over all pages handles carried boxes whose gZi().gVh() is 1; the
				// second handles all other carried boxes. Every page is fully processed in the
				// first walk before any page starts the second.
				for(k page: pages) {
					number++;
					alignBoxes(page, number, pageSource, true, column_chunks);
				}
				number = 0;
				for(k page: pages) {
					number++;
					alignBoxes(page, number, pageSource, false, column_chunks);
				}

				// One shared object is passed to every S.a call in this pass. The walk covers
				// pages that pageSource created during alignment as well as the original ones.
				final f floatsConfig = new f<>();
				Iterator pageIterator = pageMap.hiv();
				try {
					while (pageIterator.hasNext()) {
						final k pageBox = (k) ((q) pageIterator.next()).dnr();

						A htmlElement = j.a(A.class, pageBox.gYM(), new com.belvovio.redaction.internal.c.a.pd.internal.l51p.c<A, Boolean>() {
							@Override
							public Boolean ef(A b) {
								return b.dzR();
							}
						});

						if(htmlElement != null) {
							// Runs only when the first dzR box has a zero gWG().foq() and an empty
							// gWF() list. In that case the "body" child's list, gWG value, gWH
							// copy and the six scalar settings are moved onto it. The body's list
							// is then set to an empty one and its gWG is reset to g.hii().him().
							if(htmlElement.gZi().gWG().foq() == 0 && htmlElement.gZi().gWF().size() == 0) {
								com.belvovio.redaction.internal.c.a.pd.internal.l59k.h bodyElement = (com.belvovio.redaction.internal.c.a.pd.internal.l59k.h) j.a(A.class, htmlElement.gYM(), new com.belvovio.redaction.internal.c.a.pd.internal.l51p.c<A, Boolean>() {
									@Override
									public Boolean ef(A b) {
										return aq.ew(aq.EE(b.gZj()), "body");
									}
								});

								if(bodyElement != null) {
									// Transfer the body box settings to the html box
									htmlElement.gZi().b(bodyElement.gZi().gWF());
									bodyElement.gZi().b(new com.belvovio.redaction.internal.c.a.pd.internal.l69u.b<F>(aN.S(new F[0])));
									htmlElement.gZi().h(bodyElement.gZi().gWG());
									bodyElement.gZi().h(com.belvovio.redaction.internal.c.a.pd.internal.l69k.g.hii().him());
									htmlElement.gZi().a(bodyElement.gZi().gWH().hdQ());
									htmlElement.gZi().dw(bodyElement.gZi().gWC());
									htmlElement.gZi().dt(bodyElement.gZi().gWz());
									htmlElement.gZi().du(bodyElement.gZi().gWA());
									htmlElement.gZi().dx(bodyElement.gZi().gWD());
									htmlElement.gZi().a(bodyElement.gZi().gWE());
									htmlElement.gZi().dv(bodyElement.gZi().gWB());
								}
							}
						}

						// asyncArea was captured once before the loop, so the choice between
						// queuing and running S.a directly is the same for every page.
						// S.b(pageBox) runs right away in both cases.
						if(asyncArea != null) {
							asyncArea.b(new com.belvovio.redaction.internal.c.a.pd.internal.l51p.b<Object>() {
								@Override
								public Object invoke() {
									S.a(pageBox, pageBox, PageLayoutEngine.this.layoutContext, document.dJV().getSecurity(), floatsConfig);
									return null;
								}
							});
						} else {
							S.a(pageBox, pageBox, layoutContext, document.dJV().getSecurity(), floatsConfig);
						}
						S.b(pageBox);
					}
				} finally {
					if (g.u(pageIterator, com.belvovio.redaction.internal.c.a.pd.internal.l69t.A.class)) {
						((com.belvovio.redaction.internal.c.a.pd.internal.l69t.A) pageIterator).dispose();
					}
				}

				// Entries are copied out and then sorted by their Integer key with T.eq. Their
				// order therefore does not depend on the order in which pageMap stored them,
				// including pages added on demand.
				c pageList = new c<>();

				Iterator entryIterator = pageMap.hiv();
				try {
					while (entryIterator.hasNext()) {
						q e = (q) entryIterator.next();
						pageList.addItem(v.aa((Integer) e.dFz(), (k) e.dnr()));
					}
				} finally {
					if (g.u(entryIterator, com.belvovio.redaction.internal.c.a.pd.internal.l69t.A.class)) {
						((com.belvovio.redaction.internal.c.a.pd.internal.l69t.A) entryIterator).dispose();
					}
				}

				z[] ss = new z[pageList.size()];
				for (int i = 0; i < pageList.size(); i++) {
					ss[i] = (z) pageList.oH(i);
				}
				aN.a(ss, new com.belvovio.redaction.internal.c.a.pd.internal.l69t.n() {
					@Override
					public int t(Object entry1, Object entry2) {
						return com.belvovio.redaction.internal.c.a.pd.internal.l69t.T.eq(((Integer) ((z) entry1).dFz()).intValue(),
								((Integer) ((z) entry2).dFz()).intValue());
					}
				});

				// Each key is replaced by G.b.b(page, number) while the page box is kept. Later
				// code casts these keys to G.a.
				c list2 = new c<>();
				for (z<Integer, k> s : ss) {
					list2.addItem(v.aa(G.b.b(s.dnr(), s.dFz()), s.dnr()));
				}

				layoutResults = new z[list2.size()];
				for (int i = 0; i < list2.size(); i++) {
					layoutResults[i] = (z) list2.oH(i);
				}

				// The rescaling branch runs when any of the bits 0x1, 0x10, 0x100 or 0x1000 is set
				// in the option mask. Otherwise only overflowsPage can trigger a second pass.
				int options = callback.dPC().dPw();
				if((options & 0x1111) != 0) {
					float dpiDownscale = callback.dPC().dPz();

					c floatsLayout = new c<>();
					c floatsPages = new c<>();
					// For each page, the rectangles that fragmentList yields for its break are
					// folded into one rectangle. The first two coordinates are combined with i.aR
					// and the last two with i.W. Pages that yield no rectangle are skipped, so
					// floatsLayout and floatsPages stay the same length and in step.
					for (z layoutMap : layoutResults) {
						com.belvovio.redaction.internal.c.a.pd.internal.l69k.c floatLayoutRectangle = null;
						Iterator position_iterator = fragmentList.a(((G.a) layoutMap.dFz()).hfz(), pageBuilder).dHD();
						while(position_iterator.hasNext()) {
							com.belvovio.redaction.internal.c.a.pd.internal.l69k.c floatLayoutRect = (com.belvovio.redaction.internal.c.a.pd.internal.l69k.c) position_iterator.next();
							if(floatLayoutRectangle == null) {
								floatLayoutRectangle = floatLayoutRect;
							} else {

								floatLayoutRectangle = com.belvovio.redaction.internal.c.a.pd.internal.l69k.c.ai(
									com.belvovio.redaction.internal.c.a.pd.internal.l69t.i.aR(floatLayoutRect.dNj(), floatLayoutRectangle.dNj()),
									com.belvovio.redaction.internal.c.a.pd.internal.l69t.i.aR(floatLayoutRect.dEk(), floatLayoutRectangle.dEk()),
									com.belvovio.redaction.internal.c.a.pd.internal.l69t.i.W(floatLayoutRect.dEF(), floatLayoutRectangle.dEF()),
									com.belvovio.redaction.internal.c.a.pd.internal.l69t.i.W(floatLayoutRect.dFg(), floatLayoutRectangle.dFg())
								);
							}
						}

						if(floatLayoutRectangle != null) {
							floatsLayout.addItem(floatLayoutRectangle);
							floatsPages.addItem(layoutMap);
						}
					}

					a rs = floatsLayout;

					// Needs a bit of 0x102 and at least one rectangle. The fold gives one pair:
					// the i.aR of all dNj values and the i.W of all dEF values. Every rectangle is
					// then rebuilt with that shared first and third coordinate, keeping its own
					// dEk and dFg.
					if((options & 0x102) != 0 && floatsLayout.size() != 0) {
						c pageCoordinates = j.l(rs);

						z floatXY = j.a(pageCoordinates, (z) null, new com.belvovio.redaction.internal.c.a.pd.internal.l51p.a() {
							@Override
							public Object v(Object o1, Object o2) {
								z xns = (z) o1;
								com.belvovio.redaction.internal.c.a.pd.internal.l69k.c rect = (com.belvovio.redaction.internal.c.a.pd.internal.l69k.c) o2;
								return xns == null ?
									v.aa(Float.valueOf(rect.dNj()), Float.valueOf(rect.dEF())) :
									v.aa(Float.valueOf(com.belvovio.redaction.internal.c.a.pd.internal.l69t.i.aR(rect.dNj(), ((Float) xns.dFz()).floatValue())),
										Float.valueOf(com.belvovio.redaction.internal.c.a.pd.internal.l69t.i.W(rect.dEF(), ((Float) xns.dnr()).floatValue())));
							}
						});

						final float originX = (Float) floatXY.dFz(), originY = (Float) floatXY.dnr();
						rs = j.e(com.belvovio.redaction.internal.c.a.pd.internal.l69k.c.class, com.belvovio.redaction.internal.c.a.pd.internal.l69k.c.class, pageCoordinates, new com.belvovio.redaction.internal.c.a.pd.internal.l51p.c<com.belvovio.redaction.internal.c.a.pd.internal.l69k.c, com.belvovio.redaction.internal.c.a.pd.internal.l69k.c>() {
							@Override
							public com.belvovio.redaction.internal.c.a.pd.internal.l69k.c ef(com.belvovio.redaction.internal.c.a.pd.internal.l69k.c fr) {
								return com.belvovio.redaction.internal.c.a.pd.internal.l69k.c.ai(originX, fr.dEk(), originY, fr.dFg());
							}
						});
					}

					// Pairs the i-th page entry with the i-th rectangle and keeps target.hie() as
					// the target page dimensions.
					Iterator movingLayouts = j.a(
						floatsPages,
						rs,
						new com.belvovio.redaction.internal.c.a.pd.internal.l51p.a() {
							@Override
							public Object v(Object entry, Object target) {
								return v.aa((z) entry, ((com.belvovio.redaction.internal.c.a.pd.internal.l69k.c) target).hie());
							}
						})
						.dHD();

					try {
						while(movingLayouts.hasNext()) {
							z movingLayout = (z) movingLayouts.next();
							z<G.a, k> layout = (z<G.a, k>) movingLayout.dFz();

							com.belvovio.redaction.internal.c.a.pd.internal.l69k.c targetPageDimensions = ((com.belvovio.redaction.internal.c.a.pd.internal.l69k.c) movingLayout.dnr()).hie();
							k box = layout.dnr();

							// The scale is first reset to 1. The branches below may set a new
							// value, which is always at least dpiDownscale because of max.
							layout.dFz().cd(1f);

							if((options & 0x100) != 0) {
								if((options & 0x1000) != 0) {
									float scaleHValue = 1f, scaleVValue = 1f;
									// Horizontal factor is gWd / (target dEF - gYZ). For example,
									// gWd 1000, dEF 900 and gYZ 100 give 1000 / 800 = 1.25. With
									// dpiDownscale 1.5, max raises the result to 1.5.
									if(m.f(m.dB(targetPageDimensions.dEF()), box.gWd())) {
										scaleHValue = m.b(box.gWd())/(targetPageDimensions.dEF() - m.b(box.gYZ()));
									}

									if(m.f(m.dB(targetPageDimensions.dFg()), box.gYS())) {
										scaleVValue = m.b(box.gYS())/(targetPageDimensions.dFg() - m.b(box.gZb()));
									}
									// When both factors apply, i.aR picks between them, and the
									// result is then floored at dpiDownscale.
									layout.dFz().cd( max(com.belvovio.redaction.internal.c.a.pd.internal.l69t.i.aR(scaleHValue, scaleVValue), dpiDownscale) );
								} else if((options & 0x10) != 0) {
									if(m.f(m.dB(targetPageDimensions.dEF()), box.gWd())) {
										layout.dFz().cd( max(m.b(box.gWd())/(targetPageDimensions.dEF() - m.b(box.gYZ())), dpiDownscale) );
										box.h(m.dB(targetPageDimensions.dFi() * layout.dFz().dNi()).gUD());
									}
								} else {
									if(m.f(m.dB(targetPageDimensions.dEF()), box.gWd())) {
										layout.dFz().cd( max(m.b(box.gWd())/(targetPageDimensions.dEF() - m.b(box.gYZ())), dpiDownscale) );
										// On the second pass, the margins saved in columnsList are
										// written back and the list is emptied. The page box's gYS
										// is then combined with the scale through m.d.
										if(!firstPass)
										{
											// Restore the page margins saved on the first pass
											if(j.f(columnsList)) {
												Iterator floatIterator = columnsList.hhS();
												try {
													while(floatIterator.hasNext()) {
														z fl = (z) floatIterator.next();
														((com.belvovio.redaction.internal.c.a.pd.internal.html.drawing.o) fl.dFz()).dMT()
																.c((com.belvovio.redaction.internal.c.a.pd.internal.html.drawing.k) fl.dnr());
													}
												} finally {
													if (g.u(floatIterator, com.belvovio.redaction.internal.c.a.pd.internal.l69t.A.class))
														((com.belvovio.redaction.internal.c.a.pd.internal.l69t.A)floatIterator).dispose();
												}

												columnsList.clear();
											}

											box.h(m.d(box.gYS(), m.dB(layout.dFz().dNi())).gUD());
										} else {
											// Runs on the first pass, and only if nothing is saved
											// yet. For each of the four callback boxes that is
											// non-null, its current margin is saved, then reset to
											// left + (xShift - left) / scale. For example, left
											// 50, xShift 250 and scale 2 give 50 + 100 = 150.
											if(!j.f(columnsList)) {
												Iterator fi = j.f(
													com.belvovio.redaction.internal.c.a.pd.internal.html.drawing.o.class,
													aN.S(new com.belvovio.redaction.internal.c.a.pd.internal.html.drawing.o[] {
														callback.dPC().dPu(),
														callback.dPC().dPs(),
														callback.dPC().dPv(),
														callback.dPC().dPx()
													}),
													new com.belvovio.redaction.internal.c.a.pd.internal.l51p.c<com.belvovio.redaction.internal.c.a.pd.internal.html.drawing.o, Boolean>() {
													@Override
													public Boolean ef(com.belvovio.redaction.internal.c.a.pd.internal.html.drawing.o fb) {
														return fb != null;
													}
												}).dHD();

												try {
													while(fi.hasNext()) {
														com.belvovio.redaction.internal.c.a.pd.internal.html.drawing.o f = (com.belvovio.redaction.internal.c.a.pd.internal.html.drawing.o) fi.next();

														// Save the original margin so that the next pass can restore it
														columnsList.addItem(v.aa(f, f.dMT().dMV()));

														float left = m.b(box.gVB()) + m.b(box.gZb());

														float xShift = (float) f.dMT().dMV().a(t.jWh);
														float curLeft = (xShift - left) / layout.dFz().dNi();

														f.dMT().c(s.dN(left + curLeft));
													}
												}finally {
													if (g.u(fi, com.belvovio.redaction.internal.c.a.pd.internal.l69t.A.class))
														((com.belvovio.redaction.internal.c.a.pd.internal.l69t.A)fi).dispose();
												}
											}
										}
									}
								}
							} else {
								// Without bit 0x100, only the vertical factor can apply: gYS /
								// (target dFg - gZb), floored at dpiDownscale. Bit 0x1 also
								// resizes the box from the target dEH times that scale.
								if((options & 0x1000) != 0 && m.f(m.dB(targetPageDimensions.dFg()), box.gYS())) {
									layout.dFz().cd( max(m.b(box.gYS())/(targetPageDimensions.dFg() - m.b(box.gZb())), dpiDownscale) );

									if((options & 1) != 0) {
										box.H(m.dB(targetPageDimensions.dEH() * layout.dFz().dNi()).gUD());
									}
								}
							}

							//Then define final layout offsets
							layout.dFz().cc(m.b(box.gZb()) - m.b(box.gZb()) * layout.dFz().dNi());
							// Each offset is v - v * scale, with v the box's gZb for cc and gYZ
							// for cb. For example, gYZ 40 and scale 1.25 give 40 - 50 = -10, while
							// scale 1 gives 0.
							layout.dFz().cb(m.b(box.gYZ()) - m.b(box.gYZ()) * layout.dFz().dNi());

							// With bit 0x1 and without 0x100, the horizontal offset also moves by
							// (gYZ - target dNj) times the scale. At scale 1 exactly, the box
							// takes the target dEH.
							if((options & 1) != 0 && (options & 0x100) == 0) {
								layout.dFz().cb(layout.dFz().dFg() + (m.b(box.gYZ()) - targetPageDimensions.dNj()) * layout.dFz().dNi());
								if (layout.dFz().dNi() == 1f) {
									box.H(m.dB(targetPageDimensions.dEH()).gUD());
								}
							}

							// This is the vertical counterpart of the step above, used with bit
							// 0x10 and without 0x1000.
							if((options & 0x10) != 0 && (options & 0x1000) == 0) {
								layout.dFz().cc(layout.dFz().dFi() + (m.b(box.gZb()) - targetPageDimensions.dEk()) * layout.dFz().dNi());
								if (layout.dFz().dNi() == 1f) {
									box.h(m.dB(targetPageDimensions.dFi()).gUD());
								}
							}

							boolean adjustX = (options & 1) != 0 && (options & 0x100) == 0,
							adjustY = (options & 0x10) != 0 && (options & 0x1000) == 0;

							float framePerviously = 0.75f;

							float left = m.b(box.gYZ());
							float top = m.b(box.gZb());

							float bottom = m.b(box.gZa());
							float right = m.b(box.gVB());

							// Applies only at scale exactly 1 and when some margin is non-zero. On
							// each adjusted axis, both margins become m.rPS and the offset becomes
							// the negated target coordinate. The box size becomes the target size
							// plus 0.75.
							if(layout.dFz().dNi() == 1f && (adjustX || adjustY)) {
								if(left != 0 || top != 0 || bottom != 0 || right != 0) {
									if(adjustX ) {
										box.s(m.rPS.gUD());
										box.t(m.rPS.gUD());
										layout.dFz().cb(- targetPageDimensions.dNj() * layout.dFz().dNi());
										box.H(m.dB(targetPageDimensions.dEH() + framePerviously).gUD());
									}

									if(adjustY) {
										box.u(m.rPS.gUD());
										box.r(m.rPS.gUD());
										layout.dFz().cc(- targetPageDimensions.dEk() * layout.dFz().dNi());
										box.h(m.dB(targetPageDimensions.dFi() + framePerviously).gUD());
									}
								}
							}
						}
					}finally {
						if (g.u(movingLayouts, com.belvovio.redaction.internal.c.a.pd.internal.l69t.A.class))
							((com.belvovio.redaction.internal.c.a.pd.internal.l69t.A)movingLayouts).dispose();
					}

					// The first pass saved and rewrote margins, so the layout is rebuilt once with
					// them in place. The second pass then restores them.
					if(firstPass && j.f(columnsList)) {
						firstPass = false;
						continue;
					}
				} else if(firstPass && overflowsPage(fragmentList, pageBuilder, extractBreaks(layoutResults), callback)) {
					firstPass = false;
					continue;
				}

				if(startPosition != null) {
					for(z result: layoutResults) {
						((G.a) result.dFz()).a(startPosition, true);
					}
				}
				break;
			}
		} finally {
			if (asyncArea != null)
				asyncArea.dispose();
		}
		// The root box is disposed only after asyncArea is disposed in the finally above.
		rootBox.dispose();

		// Output
		com.belvovio.redaction.internal.c.a.pd.internal.l63if.a[] arrayList = new com.belvovio.redaction.internal.c.a.pd.internal.l63if.a[layoutResults.length];
		for (int i = 0; i < layoutResults.length; i++) {
			arrayList[i] = new com.belvovio.redaction.internal.c.a.pd.internal.l60l.c(layoutResults[i], parent, fragmentList, pageBuilder);
		}

		// If the rendering context is a p canvas, it is given 1 and the page count.
		p canvas = g.r(renderingContext, p.class);
		if (canvas != null) {
			com.belvovio.redaction.internal.c.a.pd.internal.html.rendering.n.a.a(canvas).e(1, layoutResults.length);
		}

		return aN.S(arrayList);
	}

	/**
	 * C.a produces the page boxes. For page i, the boxes carried from the surrounding pages are
	 * laid out and placed around the first child's own children. The page's children are then set
	 * to that child followed by C.a's extra boxes for jLQ entry i + 1. Numbering is 1-based,
	 * matching the index given to collectLineBoxes.
	 */
	private a<k>
	collectPageBoxes(final J document, n pageBuilder, A rootBox, e callback) {
		c boxes = j.l(C.a(
			document, pageBuilder, rootBox, new c<k>(), callback
		));

		boolean initialPart = true;

		Iterator iterator = pageBuilder.jLQ.hhS();
		try {
			while (iterator.hasNext()) {
				com.belvovio.redaction.internal.c.a.pd.internal.l59j.p pageInfo = (com.belvovio.redaction.internal.c.a.pd.internal.l59j.p) iterator.next();
				// Every jLQ entry gets a new list under "pages", holding the total number of page
				// boxes.
				pageInfo.gUY().riH.e("pages", new c());
				pageInfo.gUY().riH.V("pages").addItem(boxes.size());
			}
		} finally {
			if (g.u(iterator, com.belvovio.redaction.internal.c.a.pd.internal.l69t.A.class)) {
				((com.belvovio.redaction.internal.c.a.pd.internal.l69t.A) iterator).dispose();
			}
		}
		// Both flags are true, so both collectLineBoxes calls below pass true as isFlow.
		boolean blockLine = true;

		c pageBoxList = new c<>();
		for (int i = 0; i < boxes.size(); i++) {
			k pageBox = (k) boxes.oH(i);
			u.b childBoxes = new u.b();
			A content = pageBox.gYM().aaJ(0);

			// Surround the page content with the boxes carried over from the preceding and following pages
			childBoxes.d(
				collectLineBoxes(pageBuilder, i + 1, initialPart, j.b(k.class, boxes, i))
			);
			childBoxes.d(content.gYM());
			childBoxes.d(
				collectLineBoxes(pageBuilder, i + 1, blockLine, j.a(k.class, boxes, i + 1))
			);

			content.b(childBoxes);

			com.belvovio.redaction.internal.c.a.pd.internal.l59h.i pageInfo2 = pageBuilder.jLQ.oH(i + 1).gUY();

			c boxList = new c<>();
			boxList.addItem(content);
			pageBox.b(
				new u.b(j.a(
					boxList,
					C.a(pageBuilder, document, pageBox, pageInfo2)
				))
			);
			pageBoxList.addItem(pageBox);
		}
		return pageBoxList;
	}


	/**
	 * For every carried ae child of the given pages, a P built from that page's width and dj of
	 * its height is given to pageBuilder. The child is then laid out through l60p.J.a at the given
	 * page number, with 0 offset. The child must be an l59k.j, which lays out gZl(), or else an
	 * l59k.h, which lays out a copy built from its children. The dnr of the result is wrapped by
	 * ae.b with the index.
	 */
	private static a<A>
	collectLineBoxes(n pageBuilder, int index, boolean isFlow, a<k> boxes) {
		c childList = new c<>();
		Iterator pageIterator = boxes.dHD();
		while (pageIterator.hasNext()) {
			k pageBox = (k) pageIterator.next();
			Iterator childIterator = pageBox.gFZ().hhS();
			while (childIterator.hasNext()) {
				ae childBox = (ae) childIterator.next();
				pageBuilder.a(new P(
					m.b(pageBox.gWd()),
					pageBuilder.dj(m.b(m.a(pageBox.gYS(), pageBox.gYP())))
				));

				A child = childBox.gZQ();
				childList.addItem(
					ae.b(j.h(com.belvovio.redaction.internal.c.a.pd.internal.l60p.J.a(
						pageBuilder,
						index,
						isFlow,
						g.u(child, com.belvovio.redaction.internal.c.a.pd.internal.l59k.j.class)
							? child.gZl()
							: ((com.belvovio.redaction.internal.c.a.pd.internal.l59k.h) child).a(child.gYM()),
						pageBox,
						0.0F,
						true
					)).dnr(), index)
				);
			}
		}
		return childList;
	}

	/**
	 * Returns the hfz() break of each result, in the same order and with the same length.
	 */
	private static G.b[] extractBreaks(z<G.a, k>[] lines) {
		G.b[] ls = new G.b[lines.length];
		for (int i = 0; i < lines.length; i++) {
			ls[i] = lines[i].dFz().hfz();
		}
		return ls;
	}

	/**
	 * Starts a fresh, empty path of child indexes for each top-level page walk.
	 */
	private void alignBoxes(final A box, int number,
						   final com.belvovio.redaction.internal.c.a.pd.internal.l51p.c<Integer, k> source,
						   final boolean flow, final f<Integer, c<A>> chunks) {
		alignBoxes(
			box,
			number,
			source,
			flow,
			chunks,
			new c<Integer>()
		);
	}

	/**
	 * Walks the box tree, and path holds the fxL() of each ancestor that is not dzR, not a B and
	 * not "body". For each carried ae child in this phase, pairs for the current page are attached
	 * in place via t. Others go into their target page's body, directly when flow is set, or else
	 * under the box that findLeafBox reaches by path. A child is detached from node unless it was
	 * already attached or has a pair for the current page.
	 */
	private void alignBoxes(final A node, final int currentPage,
						   final com.belvovio.redaction.internal.c.a.pd.internal.l51p.c<Integer, k> source,
						   final boolean flow,
						   final f<Integer, c<A>> merges,
						   final c<Integer> path) {
		if (node == null) {
			return;
		}
		boolean hasIndex = false;
		if (!node.dzR() && !g.u(node, B.class) &&
		  !aq.ew(aq.EE(node.gZj()), "body")) {
			hasIndex = true;
			path.addItem(node.fxL());
		}

		c toRemove = new c<>();
		Iterator childIterator = j.l(node.gYH()).hhS();
		try {
			while (childIterator.hasNext()) {
				A child = (A) childIterator.next();
				final ae inner = g.r(child, ae.class);
				// Evaluated as (flow and gVh is 1) or (not flow and gVh is not 1). Children that
				// fail the test, including ae boxes of the other phase, are walked recursively
				// instead.
				if (inner != null && (flow && inner.gZi().gVh() == 1 || !flow && inner.gZi().gVh() != 1)) {
					boolean canHandle = !inner.iss;
					if (inner.gZP() != null) {
						Iterator iterator = inner.gZP().hhS();
						try {
							while (iterator.hasNext()) {
								final z related = (z) iterator.next();
								if (((Integer) related.dFz()).intValue() == currentPage) {
									inner.t((A) related.dnr());
									inner.iss = true;
									canHandle = false;
								} else {
									A page = null;
									int chunkNumber = (Integer) related.dFz();
									// With gZD set, the box is only placed into gZD. This happens
									// when the target page's list in merges holds a box on the
									// same gTv node, so a page with no list, or no such box, is
									// skipped. Without gZD, pageSource supplies the page, creating
									// it if needed.
									if (inner.gZD() != null) {
										c[] layout = new c[] {null};
										boolean found = merges.d(Integer.valueOf(chunkNumber), layout);
										c boxMap = layout[0];

										if (found && j.b(j.e(A.class, h.class, boxMap, new com.belvovio.redaction.internal.c.a.pd.internal.l51p.c<A, h>() {
											@Override
											public h ef(A b0) {
												return b0.gZi().gTv();
											}
										}), new com.belvovio.redaction.internal.c.a.pd.internal.l51p.c<h, Boolean>() {
											@Override
											public Boolean ef(h nodef) {
												return nodef == inner.gZD().gZi().gTv();
											}
										})) {
											page = inner.gZD();
										}
									} else {
										page = source.ef(chunkNumber);
									}

									if (page != null) {
										//insert to body
										com.belvovio.redaction.internal.c.a.pd.internal.l59k.h childElement = (com.belvovio.redaction.internal.c.a.pd.internal.l59k.h) j.h(j.f(A.class, page.gYM(), new com.belvovio.redaction.internal.c.a.pd.internal.l51p.c<A, Boolean>() {
											@Override
											public Boolean ef(A b0) {
												return b0.dzR();
											}
										}));
										com.belvovio.redaction.internal.c.a.pd.internal.l59k.h bodyElement = (com.belvovio.redaction.internal.c.a.pd.internal.l59k.h) j.h(j.f(A.class, childElement.gYM(), new com.belvovio.redaction.internal.c.a.pd.internal.l51p.c<A, Boolean>() {
											@Override
											public Boolean ef(A b0) {
												return aq.ew(aq.EE(b0.gZj()), "body");
											}
										}));
										if (flow)
										{
											bodyElement.gYM().i((A) related.dnr());
										}
										else
										{
											A[] elems = new A[] {null};
											boolean success = findLeafBox(bodyElement, path, 0, elems);
											A container = elems[0];
											// A partial path match still yields the deepest
											// matched box as container, and the inserted box is
											// marked with kb(true).
											if(!success) {
												((A) related.dnr()).kb(true);
											}

											container.gYM().i((A) related.dnr());
										}
									}
								}
							}
						} finally {
							if (g.u(iterator, com.belvovio.redaction.internal.c.a.pd.internal.l69t.A.class)) {
								((com.belvovio.redaction.internal.c.a.pd.internal.l69t.A) iterator).dispose();
							}
						}
						// Each related box is then walked itself at its own page number with the
						// same path. The pair list is cleared afterwards, so a later walk over
						// this ae finds nothing left to place.
						Iterator relatedIterator = inner.gZP().hhS();
						try {
							while (relatedIterator.hasNext()) {
								z related = (z) relatedIterator.next();
								alignBoxes((A) related.dnr(), ((Integer) related.dFz()).intValue(), source, flow, merges, path);
							}
						} finally {
							if (g.u(relatedIterator, com.belvovio.redaction.internal.c.a.pd.internal.l69t.A.class)) {
								((com.belvovio.redaction.internal.c.a.pd.internal.l69t.A) relatedIterator).dispose();
							}
						}
						inner.gZP().clear();
					}
					if (canHandle) {
						toRemove.addItem(inner);
					}
				} else {
					alignBoxes(child, currentPage, source, flow, merges, path);
				}
			}
		} finally {
			if (g.u(childIterator, com.belvovio.redaction.internal.c.a.pd.internal.l69t.A.class)) {
				((com.belvovio.redaction.internal.c.a.pd.internal.l69t.A) childIterator).dispose();
			}
		}

		// Removal waits until the walk over children is done. Each box is taken from node's gYM
		// list, else from a d node's gXW list, else cleared from an r node's gZC slot if it is the
		// same object.
		Iterator removeIterator = toRemove.hhS();
		try {
			while (removeIterator.hasNext()) {
				ae remove = (ae) removeIterator.next();
				int index = node.gYM().p(remove);
				if (index != -1) {
					node.gYM().removeAt(index);
				} else {
					com.belvovio.redaction.internal.c.a.pd.internal.l59k.d div = g.r(node, com.belvovio.redaction.internal.c.a.pd.internal.l59k.d.class);
					if (div != null) {
						div.gXW().removeAt(div.gXW().indexOf(remove));
					} else {
						r span = g.r(node, r.class);
						if (span != null && span.gZC() == remove) {
							span.j((A) null);
						}
					}
				}
			}
		} finally {
			if (g.u(removeIterator, com.belvovio.redaction.internal.c.a.pd.internal.l69t.A.class)) {
				((com.belvovio.redaction.internal.c.a.pd.internal.l69t.A) removeIterator).dispose();
			}
		}

		// Drops only the index this call added, so path returns to its state on entry.
		if (hasIndex) {
			path.removeAt(path.size() - 1);
		}
	}

	// Follows the child index path below the node; returns true when the whole path was matched
	private boolean findLeafBox(com.belvovio.redaction.internal.c.a.pd.internal.l59k.h node, final c<Integer> path, int offset, A[] result) {
		// With no steps left, node itself is returned with false. An empty path therefore makes
		// the caller mark the inserted box.
		if(offset >= path.size()) {
			result[0] = node;
			return false;
		}

		A child = node;
		final int nextIndex = path.oH(offset).intValue();
		// Candidates are children that are not ae, or ae with iss set, which are replaced by their
		// gZQ. A candidate must have fxL equal to the current path step, fKD false, and be an
		// l59k.h. For example, path [2, 0] matches child index 2 and then that box's child index
		// 0.
		Iterator children = j.f(A.class, j.e(A.class, A.class, j.f(A.class, child.gYM(), new com.belvovio.redaction.internal.c.a.pd.internal.l51p.c<A, Boolean>() {
			@Override
			public Boolean ef(A b) {
				ae related = g.r(b, ae.class);
				return related == null || related.iss;
			}
		}), new com.belvovio.redaction.internal.c.a.pd.internal.l51p.c<A, A>() { @Override public A ef(A b) {
			ae related = g.r(b, ae.class);
			return related != null ? related.gZQ() : b;
		} } ), new com.belvovio.redaction.internal.c.a.pd.internal.l51p.c<A, Boolean>() { @Override public Boolean ef(A b) {
				return b.fxL() == nextIndex && !b.fKD() && g.u(b, com.belvovio.redaction.internal.c.a.pd.internal.l59k.h.class);
			}
		}).dHD();

		try {
			while(children.hasNext()) {
				A candidate = (A) children.next();

				if(offset + 1 >= path.size()) {
					result[0] = candidate;
					return true;
				}

				A[] leafHolder = new A[] {candidate};
				if(findLeafBox((com.belvovio.redaction.internal.c.a.pd.internal.l59k.h) candidate, path, offset + 1, leafHolder)) {
					result[0] = leafHolder[0];
					return true;
				}
				// A failed descent keeps its deepest partial match. The last one is reported with
				// false, so result is never left null while node is non-null.
				child = leafHolder[0];
			}
		} finally {
			if (g.u(children, com.belvovio.redaction.internal.c.a.pd.internal.l69t.A.class))
				((com.belvovio.redaction.internal.c.a.pd.internal.l69t.A)children).dispose();
		}
		result[0] = child;

		return false;
	}

	/**
	 * Returns false, without measuring, when there are no breaks or dPr() is false. With dPu set,
	 * it is measured on break 0. If dPs is null, dPx takes breaks 2, 4, and so on (or 0, 2, and so
	 * on without dPu), and dPv takes 1, 3, and so on. Otherwise dPs takes all breaks from 1 (or
	 * 0). Any overflow shifts the measured boxes to the combined boundary.
	 */
	private boolean overflowsPage(com.belvovio.redaction.internal.c.a.pd.internal.l59j.f fragments, n pageBuilder, G.b[] breaks, e callback){
		if(breaks.length == 0)
			return false;

		if(!callback.dPC().dPr()) {
			return false;
		}

		float leftBoundary = 0;
		int breakPosition = 0;

		boolean overlaps = false;
		if(callback.dPC().dPu() != null) {
			leftBoundary = measureColumn(fragments, pageBuilder, breaks, callback.dPC().dPu(), breakPosition++, 1, 1);
			overlaps |= overflows(callback.dPC().dPu(), leftBoundary);
		}

		if(callback.dPC().dPs() == null) {
			float right = measureColumn(fragments, pageBuilder, breaks, callback.dPC().dPx(), breakPosition == 1 ? 2 : 0, breaks.length, 2);
			overlaps |= overflows(callback.dPC().dPx(), right);
			leftBoundary = com.belvovio.redaction.internal.c.a.pd.internal.l69t.i.W(right, leftBoundary);

			float right2 = measureColumn(fragments, pageBuilder, breaks, callback.dPC().dPv(), 1, breaks.length, 2);
			overlaps |= overflows(callback.dPC().dPv(), right2);
			float rightBoundary = com.belvovio.redaction.internal.c.a.pd.internal.l69t.i.W(right2, leftBoundary);

			if (overlaps) {
				shiftBox(callback.dPC().dPv(), rightBoundary);
				shiftBox(callback.dPC().dPx(), rightBoundary);
			}
			leftBoundary = rightBoundary;
		} else {
			float middle = measureColumn(fragments, pageBuilder, breaks, callback.dPC().dPs(), breakPosition, breaks.length, 1);
			overlaps |= overflows(callback.dPC().dPs(), middle);
			leftBoundary = com.belvovio.redaction.internal.c.a.pd.internal.l69t.i.W(middle, leftBoundary);
			if (overlaps) {
				shiftBox(callback.dPC().dPs(), leftBoundary);
			}
		}

		if (overlaps && callback.dPC().dPu() != null) {
			shiftBox(callback.dPC().dPu(), leftBoundary);
		}
		return overlaps;
	}

	/**
	 * Returns c only when f < c. If either value is NaN, that test is false and f comes back.
	 */
	private float max(float f, float c) {
		if(f < c)
			return c;
		return f;
	}

	/**
	 * An auto value counts as 0. Otherwise the dMJ() value is converted with t.jWh.
	 */
	private static float resolveWidth(l l) {
		return l.isAuto() ? 0 : (float) l.dMJ().a(t.jWh);
	}

	/**
	 * For each break index from startIndex up to endIndex in steps of increment, takes dEF minus
	 * the box's dMM width over that break's rectangles. These values are folded with i.W starting
	 * from 0, and across breaks. If no index is in range, the result is 0.
	 */
	private static float measureColumn(com.belvovio.redaction.internal.c.a.pd.internal.l59j.f fragments, n pageBuilder, G.b[] breaks, com.belvovio.redaction.internal.c.a.pd.internal.html.drawing.o leftBoundaryRef, int startIndex, int endIndex, int increment){
		float leftRefValue = resolveWidth(leftBoundaryRef.dMS().dMM());

		float rightRef = 0f;
		for (int i = startIndex; i < endIndex; i+= increment) {
			float rightCandidate = 0f;
			Iterator rectIterator = fragments.a(breaks[i], pageBuilder).dHD();
			while(rectIterator.hasNext()) {
				com.belvovio.redaction.internal.c.a.pd.internal.l69k.c rect = (com.belvovio.redaction.internal.c.a.pd.internal.l69k.c) rectIterator.next();
				rightCandidate = com.belvovio.redaction.internal.c.a.pd.internal.l69t.i.W(rightCandidate, rect.dEF() - leftRefValue);
			}
			rightRef = com.belvovio.redaction.internal.c.a.pd.internal.l69t.i.W(rightRef, rightCandidate);
		}
		return rightRef;
	}

	/**
	 * True when the boundary plus both resolved widths exceeds the box's dMW in t.jWh units. For
	 * example, 500 + 20 + 10 = 530 against 520 gives true.
	 */
	private static boolean overflows(com.belvovio.redaction.internal.c.a.pd.internal.html.drawing.o box, float rightBoundary) {
		float margin = resolveWidth(box.dMS().dMM()) + resolveWidth(box.dMS().dMN());
		return rightBoundary + margin > box.dMT().dMW().a(t.jWh);
	}

	/**
	 * The new value is the given position plus both resolved widths, the same sum that overflows
	 * compares against.
	 */
	private static void shiftBox(com.belvovio.redaction.internal.c.a.pd.internal.html.drawing.o box, float pos) {
		box.dMT().d(s.dN(pos + resolveWidth(box.dMS().dMM()) + resolveWidth(box.dMS().dMN())));
	}
}
